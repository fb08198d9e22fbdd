/*
 * Plays back recorded video from one selected device in a single render window. Playback is driven
 * by a 24-hour timeline cursor and a bottom bar of play/pause, close, volume, capture and
 * local-record buttons. The device, date and start time come from the fragment arguments and from
 * static selections in Utils, and DeviceInfoManage is asked to play from the cursor time to
 * 23:59:59 of that day, usually off the main thread through two AsyncTasks. Playback, audio and
 * local-record state live in static Utils fields shared with other screens; playbackState is 0
 * when stopped, 1 when playing and 2 when paused, and the stop paths end any local recording
 * before stopping the stream. Releasing the timeline calls back through timeLineActionUp, which
 * queries the day's records when the shared map lacks that date and restarts playback when the map
 * already holds segments for it.
 */
package com.dallalix.mnc.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallalix.mnc.entity.DeviceInfoManage;
import com.dallalix.mnc.entity.PlayBackTimeLineData;
import com.dallalix.mnc.main.MainActivity;
import com.dallalix.mnc.main.R;
import com.dallalix.mnc.utils.Constant;
import com.dallalix.mnc.utils.Utils;
import com.dallalix.mnc.view.PlayBackItemContainer;
import com.dallalix.mnc.view.TimeLine;
import com.dallalix.mnc.view.TimeLineContainer;
import com.dallalix.mvcsdk.ntv.MvcSdkNtv;
import com.dallalix.mvcsdk.struct.MvcSdkRecQuery;
import com.dallalix.mvcsdk.struct.MvcSdkTPlayInfo;
import com.dallalix.mvcsdk.struct.MvcSdkTime;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.uniplay.videoengine.GLSurfaceViewRender;
import org.uniplay.videoengine.ViERenderer;

public class PlayBackFragment extends BaseFragment implements TimeLineContainer.TimeLineContainerCallBack {
	private String TAG = "Fragment";

	private static final int MSG_DISAPPEAR_TOOLBAR_LANDSCAPE = 0x0;
	/**
	 * Values held by recordPlayState; ctrlPlayBack moves STOP to a fresh start, PLAY to PAUSE and
	 * PAUSE back to PLAY.
	 */
	public static int RECORD_PLAYSTATE_STOP = 0;
	public static int RECORD_PLAYSTATE_PLAY = 1;
	public static int RECORD_PLAYSTATE_PAUSE = 2;
	/**
	 * Static, and set only when configurationChanged really switches layout; this class writes
	 * them but never reads them.
	 */
	public static long mLastOrientationChangeTime = 0;
	public static boolean bScreenOrientationChanged = false;

	private MainActivity mainActivity;
	private SoundPool mSoundPool;
	private int music;
	private DeviceInfoManage deviceInfoManage;
	/**
	 * Same map object as mainActivity.mPlayBackTimeLineData, keyed by the date as a yyyyMMdd int
	 * (for example 20140305); playback restarts only for dates whose list here is non-empty.
	 */
	private HashMap<Integer, ArrayList<PlayBackTimeLineData>> playbackTimeLineData;
	private SharedPreferences mSpUserInfo;

	private LinearLayout mLLPlayBackTopbar;
	private ImageView mIvDivider;
	private LinearLayout mLLPlayBackDeleteWindow;
	public  PlayBackItemContainer rlWindowPlayBack;
	public LinearLayout llGLsurfaceviewPlayBack;
	public  GLSurfaceViewRender surfaceviewPlayBack;
	public ImageView ivPreviewBgWindowsPlayBack;
	public ImageView ivWindowCenterPlayBack;
	public ProgressBar pbWindow;
	public TextView tvWindowTextStateInfoPlayBack;
	private TextView mTvDeviceAliasName;
	private FrameLayout mFLTimeLine;
	private TextView mTvDate;
	public TimeLineContainer timelineContainer;
	public TimeLine mTimeLine;
	private RelativeLayout mRLPlayBackBottomBar;
	private ImageView mIvPlaybackPlay;
	private ImageView mIvPlaybackVolume;
	private ImageView mIvPlaybackRecord;
	public TextView tvPlayInfo;
	/**
	 * Latest restart task from a timeline release; a running one is cancelled before a new one
	 * starts.
	 */
	private PlayBackAtTimeTask mTaskPlayBackAtTime;
	private int mSelectDeviceId = 0;// 点击播放列表获取该设备ID
	private String mSelectDeviceName = ""; // 点击播放列表获取该设备Name
	/**
	 * Parsed by fixed character positions in onActivityCreated, so it must follow the yyyy-MM-dd
	 * HH:mm layout exactly.
	 */
	private String mSelectTime = "";// 点击播放列表获取该Start时间（yyyy-MM-dd HH:mm）
	private boolean isStartPlayBackFlag = false;// 回放已开始标志

	private int mStreamId = 1;// 码流ID 1：主码流 2：辅码流
	/**
	 * Defaults that onActivityCreated overwrites with today and then with the argument time;
	 * playBack takes its date from these, not from the Utils selection.
	 */
	public int mCurrentYear = 2014;
	public int mCurrentMonth = 1;
	public int mCurrentDay = 1;
	public int mCurrentHour = 0;
	public int mCurrentMin = 0;
	public int mCurrentSec = 0;
	private boolean isCaptureing = false;
	private String strCapturePath = "";
	private String strRecordPath = "";
	private boolean mIsRecord = false;
	/**
	 * One of the RECORD_PLAYSTATE_* values; decides what the play button does next.
	 */
	private int recordPlayState = RECORD_PLAYSTATE_STOP;
	/**
	 * Tracks the applied layout so configurationChanged skips work when the orientation has not
	 * really changed.
	 */
	private boolean mIsLandScape = false;
	/**
	 * -1 means no device was picked from the device list; a value above -1 makes the lifecycle
	 * methods place the cursor and start playback.
	 */
	private int selectDeviceListIndex = -1;

	private String strPlayFail = "";

	/**
	 * Created in onCreate because onActivityCreated reads today's date from it.
	 */
	public Calendar mThisday;

	/**
	 * Scratch calendar reused and overwritten by getPreSelectDate and getNextSelectDate on every
	 * call.
	 */
	public Calendar mPreday;

	/**
	 * Format string that setDeviceInfoAndPlayState fills with device name, current rate, total
	 * received and state text.
	 */
	private String devicesInfoPlayBackPlayState = "";

	/**
	 * Left icon toggles the side menu and refreshes its state; right icon leaves for the device
	 * list, which also stops playback.
	 */
	private View.OnClickListener topbarlistener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.iv_playback_menu_left) {
				mainActivity.toggle();
				mainActivity.initMenuState();
			} else if (v.getId() == R.id.iv_playback_menu_right) {
				gotoDeviceList();
			}
		}
	};
	/**
	 * Capture and record act only while Utils.playbackState is 1 (playing); capture also ignores a
	 * fast second tap.
	 */
	private View.OnClickListener playbackbottombarlistener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_playback_capture:// 截图
				if (!Utils.isFastDoubleClick() && Utils.playbackState == 1) {
					playbackCapture();
				}
				break;
			case R.id.iv_playback_record:// 本地录像
				if (Utils.playbackState == 1) {
					localPlayBackRecord();
				}
				break;
			case R.id.iv_playback_bottom_bar_close:// 关闭
				closePlayBack();
				break;
			case R.id.iv_playback_bottom_bar_play:// 播放
				ctrlPlayBack();
				break;
			case R.id.iv_playback_bottom_bar_volume:// 音量
				playbackAudio();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Message what 1 is posted by configurationChanged 700 ms after a layout switch; it puts the
	 * cursor back on the selected time in seconds of the day, for example 14:30 gives 14*3600 +
	 * 30*60 = 52200.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				timelineContainer.setCursorPosition(
						Utils.getPlayBackSelectHour() * 60 * 60 + Utils.getPlayBackSelectMin() * 60, 20);

				break;
			default:
				break;
			}
		};
	};
	/**
	 * In landscape, taps on the window cycle the hidden bars: the first tap shows the bottom bar,
	 * the second shows the timeline, the third hides both; in portrait the tap does nothing.
	 */
	private View.OnClickListener playbacklistener = new View.OnClickListener() {
		public void onClick(View v) {
				if (mIsLandScape) {
					if (mRLPlayBackBottomBar.getVisibility() == View.INVISIBLE) {
						mRLPlayBackBottomBar.setVisibility(View.VISIBLE);
					} else if (mFLTimeLine.getVisibility() == View.INVISIBLE) {
						mFLTimeLine.setVisibility(View.VISIBLE);
					} else {
						mFLTimeLine.setVisibility(View.INVISIBLE);
						mRLPlayBackBottomBar.setVisibility(View.INVISIBLE);
					}
				}
		}
	};

	private View.OnClickListener playbackcenterbtnlistener = new View.OnClickListener() {
		public void onClick(View v) {
			gotoDeviceList();
		}
	};

	/**
	 * Depends on onCreate (mThisday) and onCreateView (all views) having run. The selectTime
	 * substrings 0-4, 5-7, 8-10, 11-13 and 14-16 give year, month, day, hour and minute, so
	 * "2014-03-05 08:30" becomes 2014, 3, 5, 8, 30; a shorter string makes subSequence throw.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.v(TAG, "PlayBackFragment onActivityCreated");
		mainActivity = (MainActivity) getActivity();
		// Sound pool allowing two streams at once, loaded with the shutter sound that
		// playbackCapture plays.
		mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 5);
		music = mSoundPool.load(mainActivity, R.raw.capture_sound, 1);
		deviceInfoManage = mainActivity.mDeviceInfoManage;
		playbackTimeLineData = mainActivity.mPlayBackTimeLineData;
		mSpUserInfo = mainActivity.mUserInfoPreference;
		devicesInfoPlayBackPlayState = getResources().getString(R.string.device_name_and_playback_play_state);
		strPlayFail = getResources().getString(R.string.playstate_play_failed);
		mCurrentYear = mThisday.get(Calendar.YEAR);
		mCurrentMonth = mThisday.get(Calendar.MONTH) + 1;
		mCurrentDay = mThisday.get(Calendar.DAY_OF_MONTH);
		if (getArguments() != null) {
			mSelectDeviceId = getArguments().getInt("selectDeviceId");
			mSelectDeviceName = getArguments().getString("selectDeviceName");
			mSelectTime = getArguments().getString("selectTime");
			isStartPlayBackFlag = getArguments().getBoolean("isStartPlayBack");
			selectDeviceListIndex = getArguments().getInt("selectDeviceListIndex");
			mCurrentYear = Integer.parseInt(mSelectTime.subSequence(0, 4).toString());
			mCurrentMonth = Integer.parseInt(mSelectTime.subSequence(5, 7).toString());
			mCurrentDay = Integer.parseInt(mSelectTime.subSequence(8, 10).toString());
			mCurrentHour = Integer.parseInt(mSelectTime.subSequence(11, 13).toString());
			mCurrentMin = Integer.parseInt(mSelectTime.subSequence(14, 16).toString());
			tvWindowTextStateInfoPlayBack.setText(mSelectDeviceName + "");
		} else {
			isStartPlayBackFlag = false;
			tvWindowTextStateInfoPlayBack.setText(getString(R.string.menu_playback));
		}

		mTvDeviceAliasName.setText(mSpUserInfo.getString("aliasname", ""));

		// Without a shared selected device the list index is dropped, so the timeline shows the
		// argument date instead of the Utils selection.
		if (Utils.getPlayBackSelectDevice() == null) {
			selectDeviceListIndex = -1;
		}
		if (selectDeviceListIndex > -1) {
			setCurrentTime(20);
		} else {
			timelineContainer.initDate(mTvDate, mCurrentYear, mCurrentMonth, mCurrentDay);
		}
		Log.v("vsmc", "onActivityCreated-year=" + mCurrentYear + "-month=" + mCurrentMonth + "-day=" + mCurrentDay
				+ "-hour=" + mCurrentHour + "-min=" + mCurrentMin);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "PlayBackFragment onCreate");

		mThisday = Calendar.getInstance();
		mPreday = Calendar.getInstance();

	}

	/**
	 * Inflates the layout, wires every click listener and creates a fresh renderer that is added
	 * to the playback window. The current orientation is applied here too, so a recreated view
	 * matches the screen: landscape hides the top bar, hides the timeline and bottom bar as
	 * INVISIBLE, and fills the screen with the window. Portrait sizes the window height as width
	 * times Utils.windowAspectRatio; with a ratio of 0.75, a 1080-pixel-wide screen gives 810.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.v(TAG, "PlayBackFragment onCreateView");
		View view = inflater.inflate(R.layout.fragment_playback, container, false);

		mLLPlayBackTopbar = (LinearLayout) view.findViewById(R.id.ll_playback_topbar);
		mIvDivider = (ImageView) view.findViewById(R.id.iv_playback_topbar_divider);
		mLLPlayBackTopbar.setVisibility(View.VISIBLE);
		mIvDivider.setVisibility(View.VISIBLE);
		ImageView ivleftmenu = (ImageView) view.findViewById(R.id.iv_playback_menu_left);
		ImageView ivRightMenu = (ImageView) view.findViewById(R.id.iv_playback_menu_right);
		ivleftmenu.setOnClickListener(topbarlistener);
		ivRightMenu.setOnClickListener(topbarlistener);
		mLLPlayBackDeleteWindow = (LinearLayout) view.findViewById(R.id.ll_playback_delete_window);
		mLLPlayBackDeleteWindow.setVisibility(View.INVISIBLE);

		rlWindowPlayBack = (PlayBackItemContainer) view.findViewById(R.id.window_playback);
		llGLsurfaceviewPlayBack = (LinearLayout) rlWindowPlayBack.findViewById(R.id.window_playback_surface_ll);
		surfaceviewPlayBack = ViERenderer.CreateRenderer(getActivity().getApplicationContext(), true);
		llGLsurfaceviewPlayBack.addView(surfaceviewPlayBack);
		rlWindowPlayBack.setOnClickListener(playbacklistener);
		ivPreviewBgWindowsPlayBack = (ImageView) rlWindowPlayBack.findViewById(R.id.window_playback_icon);
		ivWindowCenterPlayBack = (ImageView) rlWindowPlayBack.findViewById(R.id.window_playback_iv_center);
		ivPreviewBgWindowsPlayBack.setVisibility(View.VISIBLE);
		ivWindowCenterPlayBack.setVisibility(View.VISIBLE);
		// Keeps the center icon drawn above the surface view added just before, so its tap reaches
		// playbackcenterbtnlistener.
		ivWindowCenterPlayBack.bringToFront();
		ivWindowCenterPlayBack.setOnClickListener(playbackcenterbtnlistener);
		tvWindowTextStateInfoPlayBack = (TextView) rlWindowPlayBack.findViewById(R.id.window_playback_text_state_info);
		mTvDeviceAliasName = (TextView) view.findViewById(R.id.tv_playback_devicelist_groupname);

		mFLTimeLine = (FrameLayout) view.findViewById(R.id.fl_timeline);
		mFLTimeLine.setVisibility(View.VISIBLE);
		mTvDate = (TextView) view.findViewById(R.id.currentDate);

		timelineContainer = (TimeLineContainer) view.findViewById(R.id.timeline_container);
		timelineContainer.setCallBack(this);
		mTimeLine = (TimeLine) view.findViewById(R.id.timeline);

		mRLPlayBackBottomBar = (RelativeLayout) view.findViewById(R.id.rl_playback_bottombar_portrait);
		mRLPlayBackBottomBar.setVisibility(View.VISIBLE);
		ImageView ivPlaybackCapture = (ImageView) view.findViewById(R.id.iv_playback_capture);
		ImageView ivPlaybackClose = (ImageView) view.findViewById(R.id.iv_playback_bottom_bar_close);
		mIvPlaybackPlay = (ImageView) view.findViewById(R.id.iv_playback_bottom_bar_play);
		mIvPlaybackPlay.setImageResource(R.drawable.style_playback_play);
		mIvPlaybackVolume = (ImageView) view.findViewById(R.id.iv_playback_bottom_bar_volume);
		mIvPlaybackRecord = (ImageView) view.findViewById(R.id.iv_playback_record);
		ivPlaybackCapture.setOnClickListener(playbackbottombarlistener);
		ivPlaybackClose.setOnClickListener(playbackbottombarlistener);
		mIvPlaybackPlay.setOnClickListener(playbackbottombarlistener);
		mIvPlaybackVolume.setOnClickListener(playbackbottombarlistener);
		mIvPlaybackRecord.setOnClickListener(playbackbottombarlistener);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mIsLandScape = true;
			mLLPlayBackTopbar.setVisibility(View.GONE);
			mIvDivider.setVisibility(View.GONE);
			mLLPlayBackDeleteWindow.setVisibility(View.GONE);
			mFLTimeLine.setVisibility(android.view.View.INVISIBLE);
			mRLPlayBackBottomBar.setVisibility(android.view.View.INVISIBLE);
			mTvDeviceAliasName.setVisibility(View.GONE);

			android.view.ViewGroup.LayoutParams params = rlWindowPlayBack.getLayoutParams();
			params.width = Utils.getScreenWidth();
			params.height = Utils.getScreenHeight();
			rlWindowPlayBack.setLayoutParams(params);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mIsLandScape = false;
			mLLPlayBackTopbar.setVisibility(View.VISIBLE);
			mIvDivider.setVisibility(View.VISIBLE);
			mLLPlayBackDeleteWindow.setVisibility(android.view.View.INVISIBLE);
			mFLTimeLine.setVisibility(View.VISIBLE);
			mRLPlayBackBottomBar.setVisibility(View.VISIBLE);
			mTvDeviceAliasName.setVisibility(View.VISIBLE);

			android.view.ViewGroup.LayoutParams params = rlWindowPlayBack.getLayoutParams();
			params.width = Utils.getScreenWidth();
			params.height = (int) (params.width * Utils.windowAspectRatio);
			rlWindowPlayBack.setLayoutParams(params);
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.v(TAG, "PlayBackFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.v(TAG, "PlayBackFragment onResume");
		
		// While this fragment is resumed, the activity rotates with the sensor, which drives
		// onConfigurationChanged.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		
		// onPause stops the stream but leaves Utils.playbackState unchanged, so a value above 0
		// here means playback was running before the pause. For a device chosen from the list, the
		// cursor is repositioned with a 2000 ms delay and playBackFisrt restarts the stream
		// directly on the main thread.
		if (Utils.playbackState>0) {
			mTimeLine.invalidate();
			if (selectDeviceListIndex > -1) {// 从设备列表来的回放
				setCurrentTime(2000);
				if (Utils.getPlayBackSelectDevice() != null) {
					playBackFisrt();
				}
			} else {
				timelineContainer.initDate(mTvDate, mCurrentYear, mCurrentMonth, mCurrentDay);
			}
		} else {
			// A stopped fragment that was told to start (argument flag or earlier start) begins
			// playback through the background task.
			if (isStartPlayBackFlag) {
				if (selectDeviceListIndex > -1 && Utils.getPlayBackSelectDevice() != null) {
					getRecordDataSuccessPlayBack();
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Local recording is ended before the stream it records from is stopped.
		if (Utils.localPlayBackRecordState == 1) {
			LocalRecordStop();
			mIvPlaybackRecord.setSelected(false);
			mIsRecord = false;
		}
		if (Utils.playbackState>0) {
			deviceInfoManage.stopPlayBack(0);
		}
		rlWindowPlayBack.updateRecordingIcon();
		Log.v(TAG, "PlayBackFragment onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.v(TAG, "PlayBackFragment onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.v(TAG, "PlayBackFragment onDestroyView");
	}

	@Override
	public void onDestroy() {
		Log.v(TAG, "PlayBackFragment onDestroy");
		// The renderer created in onCreateView and the sound pool made in onActivityCreated are
		// released before super.onDestroy.
		if (surfaceviewPlayBack != null) {
			ViERenderer.RemoveRenderer(surfaceviewPlayBack);
		}
		if (mSoundPool != null) {
			mSoundPool.release();
		}
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.v(TAG, "PlayBackFragment onViewCreated");
	}

	@Override
	public void setRetainInstance(boolean retain) {
		super.setRetainInstance(retain);
		Log.v(TAG, "PlayBackFragment setRetainInstance");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.v(TAG, "PlayBackFragment onSaveInstanceState");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The layout is switched before the superclass call.
		configurationChanged();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Back navigation is handed to MainActivity's handler as MSG_CHANGE_FRAGMENT with arg1 0.
	 * gotoDeviceList uses the same what with arg1 7.
	 */
	public void onBackPressed() {
		Message msg = new Message();
		msg.arg1 = 0;
		msg.what = Constant.MSG_CHANGE_FRAGMENT;
		mainActivity.mHandler.sendMessage(msg);
	}
	
	@Override
	public void timeLineActionUp(int year, int month, int day) {
		playbackByActionUp(year, month, day);
	}

	/**
	 * Builds the selected date as a yyyyMMdd int, the same key form as playbackTimeLineData; for
	 * example 2014, 3, 5 gives "20140305", which becomes 20140305.
	 */
	public int getCurrentSelectDate() {
		return Integer.parseInt(formatTime(Utils.getPlayBackSelectYear()) + formatTime(Utils.getPlayBackSelectMonth())
				+ formatTime(Utils.getPlayBackSelectDay()));
	}

	/**
	 * Calendar months start at 0, hence the -1; add rolls over month and year, so 2014-03-01 gives
	 * 20140228.
	 */
	public int getPreSelectDate() {
		
		mPreday.set(Utils.getPlayBackSelectYear(),
				Utils.getPlayBackSelectMonth() - 1, Utils.getPlayBackSelectDay());
		mPreday.add(Calendar.DATE, -1);

		int year = mPreday.get(Calendar.YEAR);
		int month = mPreday.get(Calendar.MONTH) + 1;
		int day = mPreday.get(Calendar.DAY_OF_MONTH);
		return Integer.parseInt(formatTime(year) + formatTime(month)
				+ formatTime(day));
	}

	/**
	 * Same as getPreSelectDate but one day forward; 2014-12-31 gives 20150101.
	 */
	public int getNextSelectDate() {

		mPreday.set(Utils.getPlayBackSelectYear(),
				Utils.getPlayBackSelectMonth() - 1, Utils.getPlayBackSelectDay());
		mPreday.add(Calendar.DATE, 1);

		int year = mPreday.get(Calendar.YEAR);
		int month = mPreday.get(Calendar.MONTH) + 1;
		int day = mPreday.get(Calendar.DAY_OF_MONTH);
		return Integer.parseInt(formatTime(year) + formatTime(month)
				+ formatTime(day));
	}

	/**
	 * Hours 0-11 select day index 2 and hours 12-23 select index 1; any other hour leaves the
	 * index as it was. The cursor is set in seconds of the day (08:30 gives 30600), with delaytime
	 * handed to setCursorPosition.
	 */
	public void setCurrentTime(int delaytime) {
		
		if (Utils.getPlayBackSelectHour() >= 0 && Utils.getPlayBackSelectHour() < 12) {
			timelineContainer.setCurrentTimeInDayIndex(2);
		} else if (Utils.getPlayBackSelectHour() >= 12 && Utils.getPlayBackSelectHour() <= 23) {
			timelineContainer.setCurrentTimeInDayIndex(1);
		}

		Log.v("vsmc", "setCurrentTime-setCurrentHour=" + Utils.getPlayBackSelectHour() + "-setCurrentMin="
				+ Utils.getPlayBackSelectMin());
		if (Utils.getPlayBackSelectDevice() != null) {
			tvWindowTextStateInfoPlayBack.setText(Utils.getPlayBackSelectDevice().getDeviceName() + "");
		}
		timelineContainer.initDate(mTvDate, Utils.getPlayBackSelectYear(), Utils.getPlayBackSelectMonth(),
				Utils.getPlayBackSelectDay());
		timelineContainer.setCursorPosition(
				Utils.getPlayBackSelectHour() * 60 * 60 + Utils.getPlayBackSelectMin() * 60, delaytime);
	}

	/**
	 * Hides the placeholder images, shows the pause icon, starts playBackFirstTask, and sets the
	 * flag that lets onResume restart playback later.
	 */
	public void getRecordDataSuccessPlayBack() {
		ivWindowCenterPlayBack.setVisibility(View.INVISIBLE);
		ivPreviewBgWindowsPlayBack.setVisibility(View.INVISIBLE);
		mIvPlaybackPlay.setImageResource(R.drawable.style_playback_pause);
		new playBackFirstTask().execute();
		isStartPlayBackFlag = true;
	}

	/**
	 * Converts the cursor seconds to a start time on the Utils-selected date, for example 30645
	 * gives 8, 30, 45 (30645/3600 = 8, remainder 1845, 1845/60 = 30, remainder 45). Playback runs
	 * up to 23:59:59 of the same day. The selected device is dereferenced, so callers check it for
	 * null first. It runs on a worker thread from playBackFirstTask and on the main thread from
	 * onResume.
	 */
	private void playBackFisrt() {

		int time = (int) timelineContainer.getCursorPosition();
		int playHour = time / 3600;
		int playMin = (time % 3600) / 60;
		int playSec = (time % 3600) % 60;
		Log.v("vsmc", "playback-playHour=" + playHour + "-playMin=" + playMin + "-playSec=" + playSec);

		MvcSdkTime starttime = new MvcSdkTime();
		starttime.setwYear((short) Utils.getPlayBackSelectYear());
		starttime.setByMonth((byte) Utils.getPlayBackSelectMonth());
		starttime.setByDay((byte) Utils.getPlayBackSelectDay());
		starttime.setByHour((byte) playHour);
		starttime.setByMinute((byte) playMin);
		starttime.setBySecond((byte) playSec);

		MvcSdkTime endtime = new MvcSdkTime();
		endtime.setwYear((short) Utils.getPlayBackSelectYear());
		endtime.setByMonth((byte) Utils.getPlayBackSelectMonth());
		endtime.setByDay((byte) Utils.getPlayBackSelectDay());
		endtime.setByHour((byte) 23);
		endtime.setByMinute((byte) 59);
		endtime.setBySecond((byte) 59);

		Log.v("vsmc", "deviceInfoManage=" + deviceInfoManage + "-Utils.getPlayBackSelectDevice()=" + Utils.getPlayBackSelectDevice()
				+ "-surfaceviewPlayBack=" + surfaceviewPlayBack);
		deviceInfoManage.startPlayBack(Utils.getPlayBackSelectDevice().getDeviceId(), mStreamId, surfaceviewPlayBack, starttime,
				endtime);
		recordPlayState = RECORD_PLAYSTATE_PLAY;
		Utils.playbackState = 1;
		if (Utils.playbackState == 1) {
			// Audio is restarted only when the shared volume state says it was on.
			if (Utils.volumePlaybackState == 1) {
				deviceInfoManage.startPlaybackAudio();
				// playBackFirstTask runs this off the main thread, where no view may be changed.
				mainActivity.runOnUiThread(new Runnable() {
					public void run() {
						mIvPlaybackVolume.setImageResource(R.drawable.style_volume_on);
					}
				});
			}
		}
	}

	/**
	 * Unlike playBackFisrt, the start hour is the cursor hour plus 3, modulo 24, and the date
	 * comes from the mCurrent* fields. For example cursor 30645 gives 11:30:45, and a cursor at
	 * 22:10 gives 01:10. Runs only on the worker thread of PlayBackAtTimeTask, so it touches no
	 * views.
	 */
	public void playBack() {

		int time = (int) timelineContainer.getCursorPosition();
		int playHour = (time / 3600 + 3) % 24;
		int playMin = (time % 3600) / 60;
		int playSec = (time % 3600) % 60;
		Log.v("vsmc", "playback-playHour=" + playHour + "-playMin=" + playMin + "-playSec=" + playSec);

		MvcSdkTime starttime = new MvcSdkTime();
		starttime.setwYear((short) mCurrentYear);
		starttime.setByMonth((byte) mCurrentMonth);
		starttime.setByDay((byte) mCurrentDay);
		starttime.setByHour((byte) playHour);
		starttime.setByMinute((byte) playMin);
		starttime.setBySecond((byte) playSec);

		MvcSdkTime endtime = new MvcSdkTime();
		endtime.setwYear((short) mCurrentYear);
		endtime.setByMonth((byte) mCurrentMonth);
		endtime.setByDay((byte) mCurrentDay);
		endtime.setByHour((byte) 23);
		endtime.setByMinute((byte) 59);
		endtime.setBySecond((byte) 59);

		deviceInfoManage.startPlayBack(Utils.getPlayBackSelectDevice().getDeviceId(), mStreamId, surfaceviewPlayBack, starttime,
				endtime);
		recordPlayState = RECORD_PLAYSTATE_PLAY;
		Utils.playbackState = 1;
		if (Utils.volumePlaybackState == 1) {
			deviceInfoManage.startPlaybackAudio();
		}
	}

	/**
	 * When state is 1 and both the bitrate and the total are 0, the label keeps its previous text;
	 * any other update rewrites it with the device name and figures.
	 */
	public void onUpdateNetInfoPlayBack(MvcSdkTPlayInfo netInfo, int playState) {
		if (Utils.getPlayBackSelectDevice() != null) {
			if ((playState == 1)
					&& ((netInfo.getnPiBitRate() == 0) && (netInfo.getDdwPiNrTtl() == 0))) {

			} else {
				tvWindowTextStateInfoPlayBack.setText(setDeviceInfoAndPlayState(Utils.getPlayBackSelectDevice().getDeviceName(),
						netInfo.getnPiBitRate(), netInfo.getDdwPiNrTtl(), playState));
			}
		}
	}

	/**
	 * Only state 3 adds text (the play-failed string); states 0, 1 and others leave it empty. The
	 * rate is shown in whole K only above 1024, so 2560 gives "2K" (2.5 truncated) while exactly
	 * 1024 stays "1024".
	 */
	public String setDeviceInfoAndPlayState(String deviceName, int recData, long recDataTotal, int playState) {
		String strPlayState = "";
		switch (playState) {
		case 0:
			strPlayState = "";
			break;
		case 1:
			strPlayState = "";
			break;
		case 3:
			strPlayState = strPlayFail;
			break;
		default:
			break;
		}
		String strRecData = "";
		String strRecDataTotal = "";

		if (recData > 1024) {
			strRecData = (int) ((float) recData / 1024) + "K";
		} else {
			strRecData = recData + "";
		}
		strRecDataTotal = bytes2kb(recDataTotal);

		return String.format(devicesInfoPlayBackPlayState, deviceName, strRecData, strRecDataTotal, strPlayState);
	}

	public String bytes2kb(long bytes) {
		BigDecimal filesize = new BigDecimal(bytes);
		BigDecimal megabyte = new BigDecimal(1024 * 1024);
		// Scale 2, rounding up (ROUND_UP). MB is used only above 1: 1572864 bytes gives
		// "1.5MB", but exactly 1048576 gives 1.0 and falls through to "1024.0KB".
		float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP).floatValue();
		if (returnValue > 1) {
			return returnValue + "MB";
		}
		// KB branch with the same scale and rounding: 1536 bytes gives "1.5KB" and 0 gives
		// "0.0KB".
		BigDecimal kilobyte = new BigDecimal(1024);
		returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP).floatValue();
		return returnValue + "KB";
	}

	/**
	 * Restarts playback at the cursor: the old stream is stopped and the state set to 0 on the
	 * worker thread, so with no selected device it stays stopped. onPostExecute then runs on the
	 * main thread to restore the pause icon and PLAY state.
	 */
	class PlayBackAtTimeTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			deviceInfoManage.stopPlayBack(0);
			Utils.playbackState = 0;
			if (Utils.getPlayBackSelectDevice() != null) {
				playBack();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (Utils.getPlayBackSelectDevice() != null) {
				recordPlayState = RECORD_PLAYSTATE_PLAY;
				mIvPlaybackPlay.setImageResource(R.drawable.style_playback_pause);
			}
		}
	}

	/**
	 * Runs playBackFisrt off the main thread; its only view change is posted back with
	 * runOnUiThread.
	 */
	class playBackFirstTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			playBackFisrt();
			return null;
		}
	}

	/**
	 * isCaptureing keeps a nested call from starting a second snapshot. The shutter sound plays
	 * before the snapshot, and on success the toast shows "Phone" followed by the part of the path
	 * that starts at Constant.CAPTURE_PATH.
	 */
	private void playbackCapture() {
		if (!isCaptureing) {
			isCaptureing = true;
			mSoundPool.play(music, 1, 1, 0, 0, 1);
			if (localPlayBackSnapShot()) {
				String strShowStr = "Phone";
				strShowStr = strShowStr + strCapturePath.substring(strCapturePath.indexOf(Constant.CAPTURE_PATH));
				mainActivity.showToastInfoStr(strShowStr);
			} else {
				mainActivity.showToastInfo(R.string.capture_fail);
			}
			isCaptureing = false;
		}
	}

	/**
	 * An empty SD card path returns false without taking a snapshot. Otherwise the dated folder is
	 * created if needed, window 0 is snapped to a jpg named from the device name and date, and a
	 * media-scanner broadcast makes the new file visible to gallery apps.
	 */
	private boolean localPlayBackSnapShot() {
		boolean localSnapFlag = false;
		String localSnapPath = Utils.getSDCardPath();
		if (!localSnapPath.equals("")) {
			localSnapPath = localSnapPath + Constant.CAPTURE_PATH + Utils.getFileChildPath();
			String fileName = localSnapPath + "/" + Utils.getFileNameByDate(mSelectDeviceName) + ".jpg";
			strCapturePath = fileName;
			File file = new File(localSnapPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			localSnapFlag = MvcSdkNtv.JniCsSnapshot((byte) 0, fileName, 1);
			Log.v("vsmc", "record localSnapFlag=" + localSnapFlag);
			if (localSnapFlag) {
				// 将存图片信息更新
				Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
				Uri contentUri = Uri.fromFile(new File(fileName));
				mediaScanIntent.setData(contentUri);
				mainActivity.sendBroadcast(mediaScanIntent);
			}
		}
		return localSnapFlag;
	}

	/**
	 * Toggles on the shared Utils.localPlayBackRecordState: 0 starts a recording (unless mIsRecord
	 * is already set), and 1 stops it; the window's recording icon is refreshed in every case.
	 */
	private void localPlayBackRecord() {
		if (Utils.localPlayBackRecordState == 0) {
			if (!mIsRecord) {
				boolean recordTag = LocalPlayBackRecordStart();
				if (recordTag) {
					mIvPlaybackRecord.setSelected(true);
					mIsRecord = true;
					mainActivity.showToastInfoStr(strRecordPath);
				} else {
					mIsRecord = false;
					mainActivity.showToastInfo(R.string.start_record_fail);
				}
			}
		} else if (Utils.localPlayBackRecordState == 1) {
			LocalRecordStop();
			mIvPlaybackRecord.setSelected(false);
			mIsRecord = false;
		}
		rlWindowPlayBack.updateRecordingIcon();
	}

	/**
	 * Builds the dated mp4 path, creating folders as needed, and asks DeviceInfoManage to record
	 * window 0. The shared state becomes 1 and the scanner broadcast is sent only when recording
	 * started; an empty SD path returns false.
	 */
	private boolean LocalPlayBackRecordStart() {
		boolean started = false;
		String recordFileRootPath = Utils.getSDCardPath();
		if (!recordFileRootPath.equals("")) {
			String recordFilePath = recordFileRootPath + Constant.RECORD_PATH + Utils.getFileChildPath();

			File file = new File(recordFilePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			String recordFileName = recordFilePath + "/" + Utils.getFileNameByDate(mSelectDeviceName) + ".mp4";

			strRecordPath = recordFileName;

			boolean recordFlag = deviceInfoManage.startLocalRecord((byte) 0, recordFileName);
			Log.v("vsmc", "Start-recordFlag=" + recordFlag + "-recordFileName=" + recordFileName);
			if (recordFlag) {
				Utils.localPlayBackRecordState = 1;
				// 添加录像后更新MediaStore
				Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
				Uri contentUri = Uri.fromFile(new File(recordFileName));
				mediaScanIntent.setData(contentUri);
				mainActivity.sendBroadcast(mediaScanIntent);
				started = true;
			}
		}
		return started;
	}

	/**
	 * Resets both the shared and local record flags; callers clear the button's selected state
	 * themselves.
	 */
	public void LocalRecordStop() {
		deviceInfoManage.stopLocalRecord((byte) 0);
		Utils.localPlayBackRecordState = 0;
		mIsRecord = false;
	}

	/**
	 * Pads to two digits: 5 gives "05", 12 gives "12".
	 */
	private String formatTime(int time) {
		String timeStr;
		if (time > 9) {
			timeStr = "" + time;
		} else {
			timeStr = "0" + time;
		}
		return timeStr;
	}

	/**
	 * Returns early when the layout already matches the new orientation, so no layout work or
	 * cursor message is repeated. Landscape hides the chrome and makes the window full screen;
	 * portrait restores the bars and the aspect-ratio height. Either switch posts message 1 with a
	 * 700 ms delay so mHandler can put the cursor back once the new layout has settled.
	 */
	private void configurationChanged() {
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.v(TAG, "PlayBackFragment LANDSCAPE");
			if (mIsLandScape) {
				return;
			}
			bScreenOrientationChanged = true;
			mLastOrientationChangeTime = System.currentTimeMillis();
			mLLPlayBackTopbar.setVisibility(android.view.View.GONE);
			mIvDivider.setVisibility(View.GONE);
			mLLPlayBackDeleteWindow.setVisibility(android.view.View.GONE);
			// The bars are INVISIBLE rather than GONE because playbacklistener only shows views
			// whose visibility is INVISIBLE.
			mFLTimeLine.setVisibility(android.view.View.INVISIBLE);
			mRLPlayBackBottomBar.setVisibility(android.view.View.INVISIBLE);
			mTvDeviceAliasName.setVisibility(View.GONE);

			android.view.ViewGroup.LayoutParams params = rlWindowPlayBack.getLayoutParams();
			params.width = Utils.getScreenWidth();
			params.height = Utils.getScreenHeight();
			rlWindowPlayBack.setLayoutParams(params);

			mIsLandScape = true;
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.v(TAG, "PlayBackFragment PORTRAIT");
			if (!mIsLandScape) {
				return;
			}
			bScreenOrientationChanged = true;
			mLastOrientationChangeTime = System.currentTimeMillis();
			mLLPlayBackTopbar.setVisibility(View.VISIBLE);
			mIvDivider.setVisibility(View.VISIBLE);
			mLLPlayBackDeleteWindow.setVisibility(android.view.View.INVISIBLE);
			mFLTimeLine.setVisibility(View.VISIBLE);
			mRLPlayBackBottomBar.setVisibility(View.VISIBLE);
			mTvDeviceAliasName.setVisibility(View.VISIBLE);

			android.view.ViewGroup.LayoutParams params = rlWindowPlayBack.getLayoutParams();
			params.width = Utils.getScreenWidth();
			params.height = (int) (params.width * Utils.windowAspectRatio);
			rlWindowPlayBack.setLayoutParams(params);

			mIsLandScape = false;
		}
		// 延时重新定位时间轴游标
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		mHandler.sendMessageDelayed(msg, 700);
	}

	/**
	 * Stores the released date and cursor time in Utils, using the same plus-3-hours shift as
	 * playBack: cursor 79200 (22:00) stores hour (22+3)%24 = 1.
	 */
	private void playbackByActionUp(int year, int month, int day) {
		Utils.setPlayBackSelectYear(year);
		Utils.setPlayBackSelectMonth(month);
		Utils.setPlayBackSelectDay(day);//设置回放选择的年月日

		int cursorPosition = (int) timelineContainer.getCursorPosition();
		int hour = cursorPosition / 3600;
		int min = (cursorPosition - hour * 3600) / 60;
		Utils.setPlayBackSelectHour((hour + 3) % 24);
		Utils.setPlayBackSelectMin(min);

		String selectTime = Utils.formatNumber(year) + Utils.formatNumber(month)
				+ Utils.formatNumber(day);
		
		Log.v("vsmc", "stop-date=" + selectTime);

		// For an unseen date, queries window 0, channel 1 of the selected device for 00:00:00 to
		// 23:59:59. The query does not fill the map within this call, so a first release on a new
		// date only queries and does not restart playback.
		if (Utils.getPlayBackSelectDevice() != null && !playbackTimeLineData.containsKey(Integer.parseInt(selectTime))) {
			MvcSdkRecQuery tRecQuery = new MvcSdkRecQuery();
			tRecQuery.setM_byWinId((byte) 0);
			tRecQuery.setM_byDevId((byte) Utils.getPlayBackSelectDevice().getDeviceId());
			tRecQuery.setM_byChnId((byte) 1);
			
			MvcSdkTime starttime = new MvcSdkTime();
			starttime.setwYear((short) year);
			starttime.setByMonth((byte) month);
			starttime.setByDay((byte) day);
			starttime.setByHour((byte) 0);
			starttime.setByMinute((byte) 0);
			starttime.setBySecond((byte) 0);
			tRecQuery.settStartTime(starttime);
			
			MvcSdkTime endtime = new MvcSdkTime();
			endtime.setwYear((short) year);
			endtime.setByMonth((byte) month);
			endtime.setByDay((byte) day);
			endtime.setByHour((byte) 23);
			endtime.setByMinute((byte) 59);
			endtime.setBySecond((byte) 59);
			tRecQuery.settEndTime(endtime);
			
			MvcSdkNtv.JniCsQueryRecord(tRecQuery);
		}
		// Restart needs a selected device and a non-empty segment list for the date; any recording
		// is ended first because the stream is about to be replaced.
		if (playbackTimeLineData.containsKey(Integer.parseInt(selectTime)) && Utils.getPlayBackSelectDevice() != null
				&& playbackTimeLineData.get(Integer.parseInt(selectTime)).size() > 0) {
			if (ivPreviewBgWindowsPlayBack.getVisibility() == View.VISIBLE) {
				ivPreviewBgWindowsPlayBack.setVisibility(View.INVISIBLE);
				ivWindowCenterPlayBack.setVisibility(View.INVISIBLE);
			}
			if (Utils.localPlayBackRecordState == 1) {
				LocalRecordStop();
				mIvPlaybackRecord.setSelected(false);
				mIsRecord = false;
			}
			// A paused stream shows the play icon and STOP state until PlayBackAtTimeTask finishes
			// and sets PLAY.
			if (Utils.playbackState==2) {
				mIvPlaybackPlay.setImageResource(R.drawable.style_playback_play);
				recordPlayState = RECORD_PLAYSTATE_STOP;
			}
			rlWindowPlayBack.updateRecordingIcon();
			// Both branches start a new task; a task still on record is cancelled with
			// interruption first and then replaced.
			if (mTaskPlayBackAtTime != null && !mTaskPlayBackAtTime.isCancelled()) {
				mTaskPlayBackAtTime.cancel(true);
				mTaskPlayBackAtTime = null;
				mTaskPlayBackAtTime = new PlayBackAtTimeTask();
				mTaskPlayBackAtTime.execute();
			} else {
				mTaskPlayBackAtTime = new PlayBackAtTimeTask();
				mTaskPlayBackAtTime.execute();
			}
		}
	}

	/**
	 * Full reset: ends recording, audio and the stream, restores placeholders, clears the shared
	 * record map, and drops the Utils device, hour and minute so the timeline shows "00:00:00".
	 */
	private void closePlayBack() {
		if (Utils.localPlayBackRecordState == 1) {
			LocalRecordStop();
			mIvPlaybackRecord.setSelected(false);
			mIsRecord = false;
		}
		ivWindowCenterPlayBack.setVisibility(View.VISIBLE);
		ivPreviewBgWindowsPlayBack.setVisibility(View.VISIBLE);
		mIvPlaybackPlay.setImageResource(R.drawable.style_playback_play);
		if (Utils.volumePlaybackState == 1) {
			deviceInfoManage.stopPlaybackAudio();
			mIvPlaybackVolume.setImageResource(R.drawable.style_volume_off);
		}
		if (Utils.playbackState>0) {
			deviceInfoManage.stopPlayBack(0);
		}

		Utils.playbackState = 0;
		recordPlayState = RECORD_PLAYSTATE_STOP;
		tvWindowTextStateInfoPlayBack.setText(getString(R.string.menu_playback));
		rlWindowPlayBack.updateRecordingIcon();

		mainActivity.mPlayBackTimeLineData.clear();

		isStartPlayBackFlag = false;
		selectDeviceListIndex = -1;
		Utils.setPlayBackSelectDevice(null);
		Utils.setPlayBackSelectHour(0);
		Utils.setPlayBackSelectMin(0);
		mTimeLine.invalidate();
		timelineContainer.tvTime.setText("00:00:00");
	}

	/**
	 * Does nothing without a selected device. Pausing ends any recording, sets shared state 2 and
	 * sends playCtrl(1); resuming sets state 1 and sends playCtrl(2); from STOP a full start is
	 * made.
	 */
	private void ctrlPlayBack() {
		if (Utils.getPlayBackSelectDevice() != null) {
			if (recordPlayState == RECORD_PLAYSTATE_STOP) {
				getRecordDataSuccessPlayBack();
			} else if (recordPlayState == RECORD_PLAYSTATE_PLAY) {
				if (Utils.localPlayBackRecordState == 1) {
					LocalRecordStop();
					mIvPlaybackRecord.setSelected(false);
					mIsRecord = false;
				}
				recordPlayState = RECORD_PLAYSTATE_STOP;
				rlWindowPlayBack.updateRecordingIcon();

				Utils.playbackState = 2;
				recordPlayState = RECORD_PLAYSTATE_PAUSE;
				mIvPlaybackPlay.setImageResource(R.drawable.style_playback_play);
				deviceInfoManage.playCtrl(1);
			} else if (recordPlayState == RECORD_PLAYSTATE_PAUSE) {
				Utils.playbackState = 1;
				recordPlayState = RECORD_PLAYSTATE_PLAY;
				mIvPlaybackPlay.setImageResource(R.drawable.style_playback_pause);
				deviceInfoManage.playCtrl(2);
			}
		}
	}

	/**
	 * Like closePlayBack, but the placeholders are restored only when playback was running, and
	 * the Utils hour, minute and timeline text are left as they are.
	 */
	public void closeAllPlayBack() {
		if (Utils.localPlayBackRecordState == 1) {
			LocalRecordStop();
			mIvPlaybackRecord.setSelected(false);
			mIsRecord = false;
		}
		if (Utils.volumePlaybackState == 1) {
			deviceInfoManage.stopPlaybackAudio();
			mIvPlaybackVolume.setImageResource(R.drawable.style_volume_off);
		}
		if (Utils.playbackState>0) {
			deviceInfoManage.stopPlayBack(0);

			Utils.playbackState = 0;
			ivWindowCenterPlayBack.setVisibility(View.VISIBLE);
			ivPreviewBgWindowsPlayBack.setVisibility(View.VISIBLE);
		}
		rlWindowPlayBack.updateRecordingIcon();

		mainActivity.mPlayBackTimeLineData.clear();

		isStartPlayBackFlag = false;
		selectDeviceListIndex = -1;
		Utils.setPlayBackSelectDevice(null);
	}

	/**
	 * Stops recording, audio and the stream but keeps the device selection, list index and record
	 * map, so reconnectSuccessPlayBack can start again.
	 */
	public void disconnectClosePlayBack() {
		if (Utils.localPlayBackRecordState == 1) {
			LocalRecordStop();
			mIvPlaybackRecord.setSelected(false);
			mIsRecord = false;
		}
		if (Utils.volumePlaybackState == 1) {
			deviceInfoManage.stopPlaybackAudio();
			mIvPlaybackVolume.setImageResource(R.drawable.style_volume_off);
		}
		if (Utils.playbackState>0) {
			deviceInfoManage.stopPlayBack(0);
			Utils.playbackState = 0;
		}
		rlWindowPlayBack.updateRecordingIcon();

		isStartPlayBackFlag = false;
	}

	/**
	 * Restarts only when a device picked from the list is still selected.
	 */
	public void reconnectSuccessPlayBack() {
		if (selectDeviceListIndex > -1 && Utils.getPlayBackSelectDevice() != null) {
			getRecordDataSuccessPlayBack();
		}
	}

	/**
	 * Acts only while playing; the current Utils.volumePlaybackState decides whether audio is
	 * started or stopped, and the icon follows.
	 */
	private void playbackAudio() {
		if (Utils.playbackState == 1) {
			if (Utils.volumePlaybackState == 0) {
				deviceInfoManage.startPlaybackAudio();
				mIvPlaybackVolume.setImageResource(R.drawable.style_volume_on);
			} else {
				deviceInfoManage.stopPlaybackAudio();
				mIvPlaybackVolume.setImageResource(R.drawable.style_volume_off);
			}
		}
	}

	/**
	 * Stops recording and the stream, then makes the bars visible again so that bars hidden in
	 * landscape are not left hidden. The bundle carries the list index and start flag back into
	 * this fragment's arguments path via MainActivity's handler, with arg1 7.
	 */
	private void gotoDeviceList() {
		if (Utils.localPlayBackRecordState == 1) {
			LocalRecordStop();
			mIvPlaybackRecord.setSelected(false);
			mIsRecord = false;
		}
		if (Utils.playbackState>0) {
			deviceInfoManage.stopPlayBack(0);
			Utils.playbackState = 0;
		}
		mFLTimeLine.setVisibility(View.VISIBLE);
		mRLPlayBackBottomBar.setVisibility(View.VISIBLE);

		Bundle bundle = new Bundle();
		bundle.putInt("selectDeviceListIndex", selectDeviceListIndex);
		bundle.putBoolean("isStartPlayBack", isStartPlayBackFlag);

		Message msg = new Message();
		msg.arg1 = 7;
		msg.what = Constant.MSG_CHANGE_FRAGMENT;
		msg.obj = bundle;
		mainActivity.mHandler.sendMessage(msg);
	}

	/**
	 * Forwards a new date and time straight to the timeline container.
	 */
	public void changeDateAndTime(int year, int month, int day, int hour, int min, int sec) {
		timelineContainer.changeRecordDateAndTime(year, month, day, hour, min, sec);
	}
}
