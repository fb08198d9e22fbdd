/*
 * Runs the live preview screen: sixteen window containers, each with its own GL renderer, show
 * camera streams laid out one, four, nine or sixteen to a page, with paging by fling, tap
 * selection, full screen, electronic zoom, PTZ, capture, local recording, sound and talkback. The
 * devices to play come from mainActivity.mPlayDeviceListMap, keyed by page and then by window
 * index. Per-window state (play, record, sound, talkback, stream size) lives in static arrays in
 * Utils that the window containers share. Handlers change layout and flags on the main thread
 * first, then pass stop and start work for DeviceInfoManage to AsyncTasks, whose onPostExecute
 * refreshes windows, page dots and button icons. Stops release a window's recording, and usually
 * its audio and talkback, before stopPlay, and page or channel switches stop the old windows
 * before starting new ones on the same renderers.
 */
package com.dallalix.mnc.ui;

import android.content.Context;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallalix.mnc.component.LivePreviewTouchListener;
import com.dallalix.mnc.entity.DeviceInfo;
import com.dallalix.mnc.entity.DeviceInfoManage;
import com.dallalix.mnc.main.MainActivity;
import com.dallalix.mnc.main.R;
import com.dallalix.mnc.ui.slidingmenu.SlidingFragmentActivity;
import com.dallalix.mnc.utils.Constant;
import com.dallalix.mnc.utils.PtzController;
import com.dallalix.mnc.utils.Utils;
import com.dallalix.mnc.view.LivePreviewGroup;
import com.dallalix.mnc.view.LivePreviewItemContainer;
import com.dallalix.mvcsdk.ntv.MvcSdkNtv;
import com.dallalix.mvcsdk.struct.MvcSdkRect;
import com.dallalix.mvcsdk.struct.MvcSdkTPlayInfo;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPro;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.uniplay.videoengine.GLSurfaceViewRender;
import org.uniplay.videoengine.ViERenderer;

/**
 * 实况播放界面
 *
 */
public class LivePreviewFragment extends BaseFragment implements
		LivePreviewTouchListener.LivePreviewTouchListenerInterface, LivePreviewItemContainer.WindowInterface {

	private String TAG = "Fragment";

	/**
	 * Set in onActivityCreated from the hosting activity; deviceInfoManage is the activity's
	 * manager, and the play, audio, talkback and recording calls go through it.
	 */
	private MainActivity mainActivity;
	private DeviceInfoManage deviceInfoManage;

	/**
	 * User preferences owned by the activity; only the "aliasname" key is read here, for the alias
	 * label in the title area.
	 */
	private SharedPreferences mSpUserInfo;

	private TextView mTvDeviceAliasName;// 设备别名

	/** The layout for preview surface */
	public int[] windows = { R.id.window_1, R.id.window_2, R.id.window_3,
			R.id.window_4, R.id.window_5, R.id.window_6, R.id.window_7,
			R.id.window_8, R.id.window_9, R.id.window_10, R.id.window_11,
			R.id.window_12, R.id.window_13, R.id.window_14, R.id.window_15,
			R.id.window_16 };
	/** Live preview window containers */
	public LivePreviewItemContainer[] rlWindows = new LivePreviewItemContainer[16];
	/** Live preview LinearLayout array */
	public LinearLayout[] llGLsurfaceviews = new LinearLayout[16];
	/** Live preview surfaceview array */
	public GLSurfaceViewRender[] surfaceviews = new GLSurfaceViewRender[16];
	/** 预览部分背景 */
	public ImageView[] ivPreviewBgWindows = new ImageView[16];

	/** Live preview play info text array */
	public TextView[] tvPlayInfo = new TextView[16];
	/** 进度条 */
	public ProgressBar[] pbWindows = new ProgressBar[16];
	/**
	 * Center icon of each window: shown by startPlayInfo and by every close path, hidden by
	 * startPlayPrepare once a stream is being opened.
	 */
	public ImageView[] ivWindowCenter = new ImageView[16];
	/**
	 * System LayoutInflater fetched in onActivityCreated and used only by updatePageIndicator to
	 * inflate page dots; it is separate from the onCreateView parameter of the same name.
	 */
	private LayoutInflater inflater;

	/* 抓图提示音 */
	private SoundPool mSoundPool;
	/**
	 * Sound ID returned by SoundPool.load for the capture sound, passed to play in capture().
	 */
	private int music;

	public ImageView iv_capture;
	public ImageView iv_ptz;

	/** 抓图是否正在进行 */
	private boolean isCaptureing = false;
	/** 抓图路径 */
	private String strCapturePath = "";
	/** 录像路径 */
	private String strRecordPath = "";
	/** 是否正在录像 */
	private boolean mIsRecord = false;

	/** 全屏模式 下选中窗口Index */
	private int mFullContainer = -1;
	/** 当前选中窗口Index */
	public int mSelectIndex = 0;

	/** 当前所属页数 */
	public int mPage = 0;

	/**
	 * Resource format string that setDeviceInfoAndPlayState fills with device name, stream name,
	 * bitrate text, total traffic text and state text, in that order.
	 */
	private String devicesInfoPlayState;
	/**
	 * Holds one inflated dot per page; updatePageIndicator either restyles the existing dots or
	 * builds new ones.
	 */
	public LinearLayout mPageIndicatorGroup;// 通道分页指示器组

	/** 是否横屏 */
	public boolean mIsLandScape = false;
	private ImageView mIvElectronicEnlargement;// 电子放大

	/** 当前选中功能按钮 */
	private View mActiveButton = null;

	/**
	 * Landscape row with the "page/total" text written by updatePageIndicator; the row is shown in
	 * landscape grid layouts and hidden in portrait or when one window fills the screen.
	 */
	private LinearLayout mLPlayChannelInfo;
	public TextView mTvPlayChannelInfo;

	private ImageView mIvVolume;// 底部功能栏-- 音量
	private ImageView mIvRecord;// 底部功能栏-- 录像
	private ImageView mIvTalkBack;// 底部功能栏-- 对讲
	private ImageView mIvPTZ;// 底部功能栏-- PTZ
	private ImageView mIvAlarm;// 底部功能栏-- 报警
	private ImageView mIvResolution;// 底部功能栏-- 分辨率

	/**
	 * Three child toolbars share the portrait area: layout-count buttons, PTZ zoom buttons and the
	 * main/sub stream choice; the code shows one of them at a time and keeps the others INVISIBLE.
	 */
	private LinearLayout mChildToolChangeScreen, mChildToolPTZ,
			mChildToolResolution;

	private ImageView mIvLandscapePtz;// 横屏底部功能栏-- PTZ
	private ImageView mIvLandscapeSound;// 横屏底部功能栏-- 声音
	private ImageView mIvLandscapeRecord;// 横屏底部功能栏 录像
	private ImageView mIvLandscapeElectronicEnlargement;// 横屏电子放大
	private ImageView mIvLandscapeTalkBack;// 横屏底部功能栏 对讲

	/**
	 * Gesture listener attached to rootLayout that calls back onFlingLeft, onFlingRight,
	 * onSingleTapConfirmed and onDoubleTap; initTotalRatio is called on it when electronic zoom is
	 * turned off.
	 */
	private LivePreviewTouchListener mLivePreviewTouchListener;
	// 判断是否单通道，true：单通道    false：多通道
	public boolean mSingleChannel = false;

	/**
	 * Each flag is set before a page or channel task starts and cleared in that task's
	 * onPostExecute, so further flings in the same direction are ignored while the previous switch
	 * is still stopping and starting streams.
	 */
	public boolean mFlingLeftFlag = false;
	public boolean mFlingRightFlag = false;
	public boolean mFlingChangeChannelFlag = false;// 多通道快速切换通道

	/** 播放失败 */
	private String strPlayFail = "";
	/**
	 * Loaded in onActivityCreated; the first two are play-state texts, and strMainStream and
	 * strSubStream label stream types 0 and 1 in the per-window info text.
	 */
	private String strCpuPerformanceDeficiency = "";
	private String strPlayIndexTooBig = "";
	private String strMainStream = "";
	private String strSubStream = "";

	/** Live View无视频源显示 **/
	private String strLiveView = "";
	/** 无设备在线 字符串 **/
	private String strNoOnlineDevice = "";
	/** 准备开始播放 字符串 **/
	private String strPrepareStartPlay = "";
	/** 总播放流量 字符串 **/
	private String StrTotalPlayDataTrafficInfo;
	/** 竖屏全屏切换影藏显示 */
	public LinearLayout mLlDeleteWindow;// 拖动画面到删除状态
	/**
	 * Made VISIBLE only by the tap handlers, and only while one window fills the screen in
	 * landscape.
	 */
	public LinearLayout mLandscapeToolBar;// 全屏横屏模式下的顶部信息控制条

	/**
	 * Portrait title bar and its divider, hidden in landscape by configurationChanged and
	 * resumeMultiScreen and shown again in portrait.
	 */
	public LinearLayout mLinearLayoutTitleTopBar;// 竖屏标题栏
	private ImageView mIvTopBarDivider;//  顶部信息分割线

	/** 底部通道设置功能栏 */
	private LinearLayout mPortraitChildToolBar;// 竖屏时子菜单
	/**
	 * Frame around the portrait child toolbars; it is hidden while electronic zoom is on and shown
	 * again when zoom ends or another tool mode is chosen.
	 */
	private FrameLayout mPortraitChildToolBarFL;// 竖屏时子菜单
	private RelativeLayout mPortraitBottomBar;// 竖屏时底部功能栏

	public LinearLayout toolbar_portrait_layout;
	//自绘制布局
	public RelativeLayout rootLayout;

	/**
	 * 是否需要启动播放
	 * 0：不启动
	 * 1：启动
	 */
	public int startPlayType = 0;

	/**
	 * 总页数
	 *
	 */
	public int totalPage = 1;
	/**
	 * Page to start on, read from the "selectpage" argument; playLivePreview copies it into mPage.
	 */
	private int mSelectPage = 0;//当前要播放的页面Index
	/**
	 * Running count of device entries over all pages, accumulated by playLivePreview and set to 0
	 * by the close-all, close-and-remove and pause tasks; a channel fling cannot go past index
	 * currentTotalChannel - 1.
	 */
	public int currentTotalChannel = 0;//当前停止播放时，通道总数
	/**
	 * 多画面切换前的工作模式
	 */
	private int mChannelWorkModeLast = 4;

	/**
	 * Runs after onCreateView, so the views it fills (alias name, traffic label, alarm button)
	 * already exist. It binds the activity's shared objects, loads strings and the capture sound,
	 * and reads the start arguments.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.v(TAG, "LiveViewFragment onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		mainActivity = (MainActivity) getActivity();
		deviceInfoManage = mainActivity.mDeviceInfoManage;
		mSpUserInfo = mainActivity.mUserInfoPreference;
		devicesInfoPlayState = getResources().getString(
				R.string.device_name_and_play_state);
		StrTotalPlayDataTrafficInfo = getResources().getString(
				R.string.total_play_data_traffic_info);
		// SoundPool with at most two simultaneous streams on the music stream; capture() plays the
		// loaded sound once at full volume.
		mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 5);
		music = mSoundPool.load(mainActivity, R.raw.capture_sound, 1);

		inflater = (LayoutInflater) mainActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		strPlayFail = getResources().getString(R.string.playstate_play_failed);
		strCpuPerformanceDeficiency = getResources().getString(
				R.string.playstate_nvr_cpu_performance_deficiency);
		strPlayIndexTooBig = getResources().getString(
				R.string.playstate_play_index_too_big);
		strMainStream = getResources().getString(R.string.main_stream);
		strSubStream = getResources().getString(R.string.sub_stream);

		strLiveView = getResources().getString(R.string.menu_liveview);
		strNoOnlineDevice = getResources().getString(R.string.no_device_online);
		strPrepareStartPlay = getResources().getString(
				R.string.playstate_prepare_startplay);

		// Page count prepared by the activity; page flings use totalPage - 1 as the last page
		// index.
		totalPage = mainActivity.mTotalPage;
		// Without arguments, startPlayType stays 0, so onResume starts no playback, and
		// mSelectPage stays 0.
		if(getArguments()!=null){
			startPlayType = getArguments().getInt("startplaytype");
			mSelectPage = getArguments().getInt("selectpage");
		}


		// Alias stored in the user preferences, or an empty label when none was saved.
		mTvDeviceAliasName.setText(mSpUserInfo.getString(
				"aliasname", ""));

		// Sum of the 16 per-window traffic counters kept in Utils, shown through bytes2kb; for
		// example, 1,572,864 bytes is shown as 1.5MB.
		long totalData = 0;
		for (int i = 0; i < 16; i++) {
			totalData += Utils.totalPlayDataTraffic[i];
		}

		mTvPlayDataTrafficInfo.setText(String.format(
				StrTotalPlayDataTrafficInfo, bytes2kb(totalData)));
		// 打开或关闭Xpush
		boolean isEnableXGPro = XGPro.isEnableXGPro(mainActivity);
		// The alarm button mirrors whether push is currently enabled; its click handler changes
		// the registration and this selection together.
		if (isEnableXGPro) {
			mIvAlarm.setSelected(true);
		} else {
			mIvAlarm.setSelected(false);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "LiveViewFragment onCreate");
		super.onCreate(savedInstanceState);
	}

	/**
	 * Builds the view tree: one touch listener for the whole preview area, 16 window containers
	 * that each get a renderer from ViERenderer, and click listeners for the portrait top bar, the
	 * portrait bottom bar and the landscape toolbar. The fields that onActivityCreated writes to
	 * are looked up here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v(TAG, "LiveViewFragment onCreateView");
		mLivePreviewTouchListener = new LivePreviewTouchListener(getActivity());
		mLivePreviewTouchListener
				.setLivePreviewTouchListenerInterface(LivePreviewFragment.this);

		View view = inflater.inflate(R.layout.fragment_livepreview, container,
				false);

		rootLayout = (RelativeLayout) view.findViewById(R.id.surfaceview_layout);
		// Gestures anywhere in the preview area go through mLivePreviewTouchListener. Tap
		// positions are later turned into window indexes against rootLayout's measured size.
		rootLayout.setOnTouchListener(mLivePreviewTouchListener);

		mLivePreviewGroup = (LivePreviewGroup) view
				.findViewById(R.id.livepreviewgroup_layout);
		// Starts as a four-window layout; gotoScreen, gotoFullScreen and gotoSingleScreen change
		// this later.
		mLivePreviewGroup.setChannelWorkMode(4);

		mLinearLayoutTitleTopBar = (LinearLayout) view. findViewById(R.id.ll_livepreview_topbar);
		mIvTopBarDivider = (ImageView) view. findViewById(R.id.iv_livepreview_topbar_divider);

		// 标题栏按钮
		ImageView ivleftmenu = (ImageView) view.findViewById(R.id.iv_livepreview_menu_left);
		ImageView ivRightMenu = (ImageView) view.findViewById(R.id.iv_livepreview_menu_right);

		ivleftmenu.setOnClickListener(topbarlistener);
		ivRightMenu.setOnClickListener(topbarlistener);

		// 总页数指示器
		mPageIndicatorGroup = (LinearLayout) view.findViewById(R.id.livepreview_page_indicator);

		// 左右侧栏问题
		SlidingFragmentActivity sfa = (SlidingFragmentActivity) getActivity();
		// rootLayout is registered as an ignored view of the sliding menu, so horizontal drags
		// over the video reach the fling callbacks instead of sliding the side menu.
		sfa.getSlidingMenu().addIgnoredView(rootLayout);

		mPortraitChildToolBar = (LinearLayout) view.findViewById(R.id.ll_livepreview_child_toolbar_portrait);
		mPortraitChildToolBarFL= (FrameLayout) view.findViewById(R.id.fl_livepreview_child_toolbar_portrait);

		mPortraitBottomBar = (RelativeLayout)view.findViewById(R.id.rl_livepreview_bottombar_portrait);

		mPortraitChildToolBar.setVisibility(View.VISIBLE);
		mPortraitChildToolBarFL.setVisibility(View.VISIBLE);
		mPortraitBottomBar.setVisibility(View.VISIBLE);

		//横屏下隐藏的标题栏、工具栏
		mLlDeleteWindow = (LinearLayout)view.findViewById(R.id.ll_delete_window);
		mLlDeleteWindow.setVisibility(View.INVISIBLE);
		mLandscapeToolBar = (LinearLayout)view.findViewById(R.id.ll_landscape_toolbar);
		mLandscapeToolBar.setVisibility(View.INVISIBLE);

		// windows.length is 16 and every per-window array here is sized 16, so index i means the
		// same window in all of them, and the container's UI index is set to the same i.
		for (int i = 0; i < windows.length; i++) {
			rlWindows[i] = (LivePreviewItemContainer) view.findViewById(windows[i]);
			rlWindows[i].setUIIndex(i);
			rlWindows[i].setWindowInterface(this);
			llGLsurfaceviews[i] = (LinearLayout) rlWindows[i].findViewById(R.id.window_preview_surface_ll);
			// Each window gets its own renderer, added to its surface layout; startPlay later
			// receives surfaceviews[i] as the drawing target for window i, and onDestroy hands
			// each renderer back through RemoveRenderer.
			surfaceviews[i] = ViERenderer.CreateRenderer(getActivity().getApplicationContext(), true);
			llGLsurfaceviews[i].addView(surfaceviews[i]);

			pbWindows[i] = (ProgressBar) rlWindows[i].findViewById(R.id.window_progressbar);
			ivWindowCenter[i] = (ImageView) rlWindows[i].findViewById(R.id.window_iv_center);
			ivPreviewBgWindows[i]= (ImageView) rlWindows[i].findViewById(R.id.window_preview_icon);
			tvPlayInfo[i] = (TextView) rlWindows[i].findViewById(R.id.window_preview_text_state_info);
		}
		// When the view is rebuilt while one window fills the screen, the selection follows that
		// window, so the highlighted container matches the visible one.
		if (mFullContainer != -1) {
			mSelectIndex = mFullContainer;
		}
		// Exactly one container is marked selected, and Utils keeps the same index as the current
		// channel that the toolbar actions read.
		for (LivePreviewItemContainer lpc : rlWindows) {
			lpc.setSelected(false);
		}
		rlWindows[mSelectIndex].setSelected(true);
		Utils.setNowSelectChannel(mSelectIndex);

		mTvPlayChannelInfo = (TextView) view.findViewById(R.id.tv_play_channel_info);
		mLPlayChannelInfo = (LinearLayout) view.findViewById(R.id.ll_play_channel_info);
		// The page text row starts hidden; landscape grid layouts show it.
		mLPlayChannelInfo.setVisibility(View.GONE);

		mFLPlayDataTrafficInfo = (FrameLayout) view.findViewById(R.id.fl_play_data_traffic_info);
		mTvPlayDataTrafficInfo = (TextView) view.findViewById(R.id.tv_play_data_traffic_info);
		mFLPlayDataTrafficInfo.setVisibility(View.VISIBLE);

		mTvDeviceAliasName = (TextView) view.findViewById(R.id.tv_livepreview_devicelist_groupname);

		//通道配置功能栏按钮-拍照、录像、PTZ、报警
		ImageView ivCapture = (ImageView) view.findViewById(R.id.iv_capture);
		mIvRecord = (ImageView) view.findViewById(R.id.iv_record);
		mIvAlarm = (ImageView) view.findViewById(R.id.iv_bottom_bar_alarm);
		mIvResolution = (ImageView) view.findViewById(R.id.iv_bottom_bar_resolution);

		mIvVolume = (ImageView) view.findViewById(R.id.iv_bottom_bar_volume);
		mIvPTZ = (ImageView) view.findViewById(R.id.iv_bottom_bar_ptz);
		mIvTalkBack = (ImageView) view.findViewById(R.id.iv_bottom_bar_talkback);
		mIvElectronicEnlargement = (ImageView) view.findViewById(R.id.iv_bottom_bar_electronic_enlargement);

		// All bottom-bar and child-bar buttons share bottombarlistener, which dispatches on the
		// view id.
		ivCapture.setOnClickListener(bottombarlistener);
		mIvRecord.setOnClickListener(bottombarlistener);
		mIvAlarm.setOnClickListener(bottombarlistener);
		mIvResolution.setOnClickListener(bottombarlistener);

		mIvVolume.setOnClickListener(bottombarlistener);
		mIvPTZ.setOnClickListener(bottombarlistener);
		mIvTalkBack.setOnClickListener(bottombarlistener);
		mIvElectronicEnlargement.setOnClickListener(bottombarlistener);

		ImageView ivFullScreen = (ImageView) view.findViewById(R.id.iv_full_screen);
		ImageView ivMultiScreen = (ImageView) view.findViewById(R.id.iv_multi_screen);
		ImageView ivNineScreen = (ImageView) view.findViewById(R.id.iv_nine_screen);
		ImageView ivSixteenScreen = (ImageView) view.findViewById(R.id.iv_sixteen_screen);
		ImageView ivCloseOne = (ImageView) view.findViewById(R.id.iv_close_one);
		ImageView ivCloseAll = (ImageView) view.findViewById(R.id.iv_close_all);

		ivFullScreen.setOnClickListener(bottombarlistener);
		ivMultiScreen.setOnClickListener(bottombarlistener);
		ivNineScreen.setOnClickListener(bottombarlistener);
		ivSixteenScreen.setOnClickListener(bottombarlistener);
		ivCloseOne.setOnClickListener(bottombarlistener);
		ivCloseAll.setOnClickListener(bottombarlistener);

		ImageView ivPTZAmplify = (ImageView) view.findViewById(R.id.iv_ptz_amplify);
		ImageView ivPTZNarrow = (ImageView) view.findViewById(R.id.iv_ptz_narrow);

		ivPTZAmplify.setOnClickListener(bottombarlistener);
		ivPTZNarrow.setOnClickListener(bottombarlistener);

		mTvResolutionBetter = (TextView) view.findViewById(R.id.tv_resolution_better);
		mTvResolutionNormal = (TextView) view.findViewById(R.id.tv_resolution_normal);

		mTvResolutionBetter.setOnClickListener(bottombarlistener);
		mTvResolutionNormal.setOnClickListener(bottombarlistener);

		mChildToolChangeScreen = (LinearLayout)view.findViewById(R.id.ll_child_tool_change_screen);
		mChildToolPTZ = (LinearLayout)view.findViewById(R.id.ll_child_tool_ptz);
		mChildToolResolution = (LinearLayout)view.findViewById(R.id.ll_child_tool_resolution);

		//横屏全屏模式下控制按钮
		ImageView ivLandscapeCapture = (ImageView) view.findViewById(R.id.iv_landscape_fullscreen_capture);
		mIvLandscapePtz = (ImageView) view.findViewById(R.id.iv_landscape_fullscreen_ptz);
		mIvLandscapeSound = (ImageView) view.findViewById(R.id.iv_landscape_fullscreen_sound);
		mIvLandscapeRecord = (ImageView) view.findViewById(R.id.iv_landscape_fullscreen_record);
		mIvLandscapeTalkBack = (ImageView)view.findViewById(R.id.iv_landscape_fullscreen_talkback);
		mIvLandscapeElectronicEnlargement = (ImageView)view.findViewById(R.id.iv_landscape_fullscreen_electronic_enlargment);

		// The landscape buttons use their own listener; its PTZ and zoom cases also keep the
		// portrait buttons' icons and selection in step.
		ivLandscapeCapture.setOnClickListener(landscapetoolbarlistener);
		mIvLandscapePtz.setOnClickListener(landscapetoolbarlistener);
		mIvLandscapeSound.setOnClickListener(landscapetoolbarlistener);
		mIvLandscapeRecord.setOnClickListener(landscapetoolbarlistener);
		mIvLandscapeTalkBack.setOnClickListener(landscapetoolbarlistener);
		mIvLandscapeElectronicEnlargement.setOnClickListener(landscapetoolbarlistener);

		return view;
	}

	@Override
	public void onStart() {
		Log.v(TAG, "LiveViewFragment onStart");
		super.onStart();
	}

	/**
	 * Restores the layout for the current orientation and returns to one-window view if the
	 * activity's mode is 1. It restarts playback when the fragment was opened with startplaytype
	 * 1, rebuilds the page dots and clears the per-window record flags, so the record buttons
	 * start unselected.
	 */
	@Override
	public void onResume() {
		Log.v(TAG, "LiveViewFragment onResume");
		super.onResume();
		// Lets the screen rotate with the device sensor.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

		// mSingleChannel is cleared before resumeMultiScreen so the landscape page row is shown;
		// gotoSingleScreen sets it again when the mode is 1.
		mSingleChannel = false;
		resumeMultiScreen();
		if (mainActivity.mChannelWorkMode == 1) {
			gotoSingleScreen(rlWindows[mSelectIndex]);
		}

		//从其它界面跳转过来需要重新播放
		if(startPlayType==1){
			// Marks playback active before starting, because the close and layout paths only
			// schedule their stop and start tasks while Utils.isNowPlaying is true.
			Utils.isNowPlaying = true;
			playLivePreview(totalPage);
		}

		// 总页数指示器
		mPageIndicatorGroup.removeAllViews();
		updatePageIndicator(totalPage);

		//重置录像状态
		for (int i = 0; i < rlWindows.length; i++) {
			Utils.localRecordState[i] = 0;
		}

		updateWindowState();
	}

	/**
	 * When the fragment pauses, the current page's streams are stopped in the background; the
	 * windows are set back to empty in that task's onPostExecute.
	 */
	@Override
	public void onPause() {
		Log.v(TAG, "LiveViewFragment onPause");
		onPauseCloseAllLivePreview();
		super.onPause();
	}

	@Override
	public void onStop() {
		Log.v(TAG, "LiveViewFragment onStop");
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		Log.v(TAG, "LiveViewFragment onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		Log.v(TAG, "LiveViewFragment onDestroy");
		// Each window's renderer created in onCreateView is handed back to ViERenderer before the
		// fragment goes.
		for (int i = 0; i < rlWindows.length; i++) {
			if (surfaceviews[i] != null)
				ViERenderer.RemoveRenderer(surfaceviews[i]);
		}
		// The sound pool made in onActivityCreated goes with the fragment.
		if (mSoundPool != null)
			mSoundPool.release();
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.v(TAG, "LiveViewFragment onViewCreated");
	}

	@Override
	public void setRetainInstance(boolean retain) {
		Log.v(TAG, "LiveViewFragment setRetainInstance");
		super.setRetainInstance(retain);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.v(TAG, "LiveViewFragment onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	/**
	 * Applies the layout for the new orientation before passing the change to the superclass.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		configurationChanged();

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Per-window statistics update. The info text is set only once some bytes have arrived (total
	 * above 0), and the stream size is stored for the full-frame reset of electronic zoom.
	 * Example: bitrate 2048 and total 3,145,728 give a text with "2K" and "3.0MB".
	 */
	public void onUpdateNetInfoIndex(int index, DeviceInfo deviceInfo,
			MvcSdkTPlayInfo netInfo, int playState) {
		if (netInfo.getDdwPiNrTtl() > 0) {
			tvPlayInfo[index].setText(setDeviceInfoAndPlayState(deviceInfo.getDeviceName(), deviceInfo.getStreamType(),
					netInfo.getnPiBitRate(), netInfo.getDdwPiNrTtl(),playState));
		}

		if (netInfo.getnPiBitRate() > 0) {
			// This is the only place here that sets STATE_PLAYING. A window counts as playing once its
			// bitrate is above 0, and capture, record, audio, talkback and stream controls all
			// require STATE_PLAYING.
			Utils.playState[index] = LivePreviewItemContainer.STATE_PLAYING;
			// The container refreshes its display now that the window counts as playing.
			rlWindows[index].setDeviceInfo(index, mainActivity.mChannelWorkMode);
		}

		// Latest cumulative byte count for this window, stored in the shared Utils array.
		Utils.playDataTraffic[index] = netInfo.getDdwPiNrTtl();

		// Stored so that turning electronic zoom off can reset the display region to the whole
		// frame, from 0,0 to width,height.
		Utils.streamWidth[index] = netInfo.getnPiVidWid();
		Utils.streamHeight[index] = netInfo.getnPiVidHei();
	}

	/**
	 * Shows a window's center icon; the close paths do the same for every window.
	 */
	public void startPlayInfo(int index) {
		ivWindowCenter[index].setVisibility(View.VISIBLE);
	}

	/**
	 * Puts a window into the waiting look (prepare text, no center icon, no spinner) until
	 * statistics arrive through onUpdateNetInfoIndex.
	 */
	public void startPlayPrepare(int index) {
		tvPlayInfo[index].setText(strPrepareStartPlay);
		ivWindowCenter[index].setVisibility(View.INVISIBLE);
		pbWindows[index].setVisibility(View.INVISIBLE);

	}

	/**
	 * Restores the idle caption, the same resource text that strLiveView holds.
	 */
	public void initPlayInfo(int index) {
		tvPlayInfo[index].setText(getString(R.string.menu_liveview));
	}

	// 设置设备名称，流类型、码流、数据流量等信息
	public String setDeviceInfoAndPlayState(String deviceName, int streamType,
			int recData, long recDataTotal,int playState) {
		// STATE_EMPTY and STATE_PLAYING show no text. Any state not listed also shows nothing, and an
		// unknown stream type shows no stream name.
		String strPlayState = "";
		String strStreamName = "";
		switch (playState) {
		case LivePreviewItemContainer.STATE_EMPTY:
			strPlayState = "";
			break;
		case LivePreviewItemContainer.STATE_PLAYING:
			strPlayState = "";
			break;
			case LivePreviewItemContainer.STATE_FAIL://播放失败
				strPlayState = strPlayFail;
			break;
		case LivePreviewItemContainer.STATE_CPU_PERFORMANCE_DEFICIENCY://CPU负载过高
			strPlayState = strCpuPerformanceDeficiency;
			break;
		case LivePreviewItemContainer.STATE_PLAY_INDEX_TOO_BIG://同时播放路数过多
			strPlayState = strPlayIndexTooBig;
			break;
		default:
			break;
		}

		switch (streamType) {
		case 0:// 主码流
			strStreamName = strMainStream;
			break;
		case 1:// 子码流
			strStreamName = strSubStream;
			break;
		default:
			break;
		}

		String strRecData = "";
		// A bitrate above 1024 is shown in whole K, truncated: 2560 gives 2560 / 1024 = 2.5, cast
		// to 2, so "2K"; exactly 1024 stays "1024" with no unit.
		if (recData > 1024) {
			strRecData = (int) (recData / (float) 1024) + "K";
		} else {
			strRecData = recData + "";
		}

		// The total uses the same MB/KB rule as the overall traffic label.
		String strRecDataTotal = bytes2kb(recDataTotal);

		// The five values fill the resource format in the order name, stream, bitrate, total,
		// state.
		return String.format(devicesInfoPlayState, deviceName, strStreamName,
				strRecData, strRecDataTotal, strPlayState);
	}

	/**
	 * Converts bytes to MB with two decimals, falling back to KB when the MB value is not above 1.
	 * Example: 1,048,576 bytes is exactly 1.00 MB, which is not above 1, so the result is
	 * 1024.0KB; 1,500 bytes is 1.4648 KB, rounded up to 1.47KB; 0 gives 0.0KB.
	 */
	public String bytes2kb(long bytes) {
		String s;
		BigDecimal filesize = new BigDecimal(bytes);
		BigDecimal megabyte = new BigDecimal(1024 * 1024);
		// ROUND_UP lifts any remainder into the last decimal: 1,048,577 bytes becomes 1.01 and
		// prints as 1.01MB.
		float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
				.floatValue();
		if (returnValue > 1)
			s = (returnValue + "MB");
		else {
			BigDecimal kilobyte = new BigDecimal(1024);
			returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
					.floatValue();
			s = (returnValue + "KB");
		}
		return s;
	}

	/**
	 * 当播放窗口无视频源时，单击进入视频源选择列表界面
	 *
	 * @param uiIndex   Windows Index
	 * @param vsIndex   VideoSource Index
	 */
	@Override
	public void onAddVideoSource(int uiIndex, int vsIndex) {
		// Only an empty window opens the source list; taps on loading or playing windows do
		// nothing here.
		if (Utils.playState[uiIndex] == LivePreviewItemContainer.STATE_EMPTY) {//判断播放状态
			List<DeviceInfo> list = deviceInfoManage.getOnLineDeviceInfo();
			// Only a non-null empty list counts as nothing online; a null list falls through to
			// the selection branch.
			if (list != null && list.size() == 0) {
				if (mainActivity.isLogin) {
					mainActivity.showToastInfoStr(strNoOnlineDevice);
				} else {
					// When not logged in, the activity handler is asked to change fragment with
					// arg1 2 instead of showing the toast.
					Message msg = new Message();
					msg.arg1 = 2;
					msg.what = Constant.MSG_CHANGE_FRAGMENT;
					mainActivity.mHandler.sendMessage(msg);
				}
			} else {
				// Records select-one mode and the current page in the activity, closes every
				// preview, and then requests the fragment change.
				mainActivity.mWorkMode = mainActivity.WORK_MODE_SELECT_ONE;//选择 当前Page为单通道选择模式
				mainActivity.mPageWorkModeSelectOne = mPage;
				closeAllLivePreview();

				Message msg = new Message();
				msg.arg1 = 1;//展现UserList 界面
				msg.what = Constant.MSG_CHANGE_FRAGMENT;
				mainActivity.mHandler.sendMessage(msg);

				//设置当前窗口Index及选中
				for (LivePreviewItemContainer lpc : rlWindows) {
					lpc.setSelected(false);
				}
				rlWindows[uiIndex].setSelected(true);
				mSelectIndex = uiIndex;
				Utils.setNowSelectChannel(mSelectIndex);
			}
		}

	}

	/**
	 * 向左滑动事件
	 */
	@Override
	public void onFlingLeft() {
		Log.v("vsmc", "onFlingLeft()-mFullContainer=" + mFullContainer + "-mPage="+ mPage+ "-TotalPage="+totalPage);
		// In the grid a left fling moves one page forward; with one window on screen it moves to
		// the next channel instead.
		if (mFullContainer == -1) {//多画面时控制切换页面
			// The last page index is totalPage - 1, so with 3 pages mPage stops at 2;
			// mFlingLeftFlag blocks a second page fling until LeftFlingPageTask finishes.
			if (mPage < totalPage - 1 && mFlingLeftFlag == false) {
				mFlingLeftFlag = true;
				// mPage is advanced before the task runs; the task stops page mPage - 1 and starts
				// page mPage.
				mPage++;
				new LeftFlingPageTask().execute(mPage);

				// 总页数指示器
				updatePageIndicator(totalPage);
			}
		} else {//窗口控制切换通道
			// Channel flings are ignored while electronic zoom or PTZ is on.
			if (Utils.enlargementEnable == false && Utils.isPtzEnable() == false) {

				// Global channel = page * windows per page + window. Example: four-window mode,
				// page 1, window 2 gives channel 6, and a left fling moves to 7 if 6 is below
				// currentTotalChannel - 1.
				int nextPlayChannelIndex = mPage
						* mainActivity.mChannelWorkMode
						+ Utils.getNowSelectChannel();
				if (mainActivity.mPlayDeviceListMap.size() > 0
						&& nextPlayChannelIndex < currentTotalChannel - 1
						&& mFlingChangeChannelFlag == false) {
					nextPlayChannelIndex++;
					changeChannelVideo(mPage, mainActivity.mChannelWorkMode, Utils.getNowSelectChannel(), nextPlayChannelIndex);
				}
			}
		}
	}

	/**
	 * 向右滑动事件
	 */
	@Override
	public void onFlingRight() {
		Log.v("vsmc", "onFlingRight()-mFullContainer=" + mFullContainer
				+ "-mPage=" + mPage);
		if (mFullContainer == -1) {//多画面时控制切换页面
			// Page 0 is the first page; mFlingRightFlag is cleared by RightFlingPageTask's
			// onPostExecute.
			if (mPage > 0 && mFlingRightFlag == false) {
				mFlingRightFlag = true;
				mPage--;
				new RightFlingPageTask().execute(mPage);
				updatePageIndicator(totalPage);
			}
		} else {//窗口控制切换通道
			if (Utils.enlargementEnable == false && Utils.isPtzEnable() == false) {

				int nextPlayChannelIndex = mPage
						* mainActivity.mChannelWorkMode
						+ Utils.getNowSelectChannel();
				// Channel 0 is the first, so only channels of 1 or more can move back; for
				// example, channel 4 in four-window mode goes to channel 3, which is window 3 on
				// page 0.
				if (mainActivity.mPlayDeviceListMap.size() > 0
						&& nextPlayChannelIndex >= 1
						&& mFlingChangeChannelFlag == false) {
					nextPlayChannelIndex--;
					changeChannelVideo(mPage, mainActivity.mChannelWorkMode, Utils.getNowSelectChannel(), nextPlayChannelIndex);
				}
			}
		}

	}

	/**
	 * 单击事件
	 */
	@Override
	public void onSingleTapConfirmed(MotionEvent.PointerCoords pointercoords) {
		Log.v("vsmc", "onSingleTapConfirmed()");
		// Tap coordinates are compared with rootLayout's measured size to find the window under
		// the finger in the current grid.
		int width = rootLayout.getMeasuredWidth();
		int height = rootLayout.getMeasuredHeight();

		int x = (int) pointercoords.x;
		int y = (int) pointercoords.y;
		int index = 0;
		// Only the grid layout changes the selection on a tap; with one window on screen the
		// selection stays as it is.
		if (mFullContainer == -1) {
			// Four windows form a 2x2 grid numbered row by row. A tap exactly on a dividing line
			// matches none of the strict comparisons, so index stays 0.
			if (mainActivity.mChannelWorkMode == mainActivity.CHANNEL_WORK_MODE_FOUR) {
				if (x < width / 2 && y < height / 2) {
					index = 0;
				} else if (x > width / 2 && y < height / 2) {
					index = 1;
				} else if (x < width / 2 && y > height / 2) {
					index = 2;
				} else if (x > width / 2 && y > height / 2) {
					index = 3;
				}
			} else if (mainActivity.mChannelWorkMode == mainActivity.CHANNEL_WORK_MODE_NINE) {
				// Nine windows: thirds of the width pick the column and thirds of the height the
				// row, and index = row * 3 + column. Example, in a 900x600 area: x 500 and y 450
				// give column 1, row 2, window 7.
				if (x < width / 3) {
					if (y < height / 3) {
						index = 0;
					} else if (y > height / 3 && y < height * 2 / 3) {
						index = 3;
					} else if (y > height * 2 / 3) {
						index = 6;
					}
				} else if (x > width / 3 && x < width * 2 / 3) {
					if (y < height / 3) {
						index = 1;
					} else if (y > height / 3 && y < height * 2 / 3) {
						index = 4;
					} else if (y > height * 2 / 3) {
						index = 7;
					}
				} else if (x > width * 2 / 3) {
					if (y < height / 3) {
						index = 2;
					} else if (y > height / 3 && y < height * 2 / 3) {
						index = 5;
					} else if (y > height * 2 / 3) {
						index = 8;
					}
				}
			} else if (mainActivity.mChannelWorkMode == mainActivity.CHANNEL_WORK_MODE_SIXTEEN) {
				// Sixteen windows: quarters give row and column, and index = row * 4 + column.
				// Example, in an 800x600 area: x 700 and y 100 give column 3, row 0, window 3.
				if (x < width / 4) {
					if (y < height / 4) {
						index = 0;
					} else if (y > height / 4 && y < height / 2) {
						index = 4;
					} else if (y > height / 2 && y < height * 3 / 4) {
						index = 8;
					} else if (y > height * 3 / 4) {
						index = 12;
					}
				} else if (x > width / 4 && x < width / 2) {
					if (y < height / 4) {
						index = 1;
					} else if (y > height / 4 && y < height / 2) {
						index = 5;
					} else if (y > height / 2 && y < height * 3 / 4) {
						index = 9;
					} else if (y > height * 3 / 4) {
						index = 13;
					}
				} else if (x > width / 2 && x < width * 3 / 4) {
					if (y < height / 4) {
						index = 2;
					} else if (y > height / 4 && y < height / 2) {
						index = 6;
					} else if (y > height / 2 && y < height * 3 / 4) {
						index = 10;
					} else if (y > height * 3 / 4) {
						index = 14;
					}
				} else if (x > width * 3 / 4) {
					if (y < height / 4) {
						index = 3;
					} else if (y > height / 4 && y < height / 2) {
						index = 7;
					} else if (y > height / 2 && y < height * 3 / 4) {
						index = 11;
					} else if (y > height * 3 / 4) {
						index = 15;
					}
				}
			}
			for (LivePreviewItemContainer lpc : rlWindows) {
				lpc.setSelected(false);
			}
			rlWindows[index].setSelected(true);
			mSelectIndex = index;

			Utils.setNowSelectChannel(mSelectIndex);
		}

		//单击窗口显示按钮状态数据更新
		updateStateHandler.sendEmptyMessage(Constant.MSG_UPDATE_STREAM_RECORD_STATE);

		// With one window on screen in landscape, a tap toggles the landscape toolbar; in other
		// layouts the toolbar is left as it is.
		if (mSingleChannel && mIsLandScape) {
			if (mLandscapeToolBar.getVisibility() == View.GONE) {
				mLandscapeToolBar.setVisibility(View.VISIBLE);
			} else {
				mLandscapeToolBar.setVisibility(View.GONE);
			}
		}

		// If the selected window plays and sound is on, audio is stopped on all 16 windows and
		// started on the selected one, so the sound follows the tap.
		if (Utils.playState[Utils.getNowSelectChannel()] == LivePreviewItemContainer.STATE_PLAYING && Utils.volumeState[Utils.getNowSelectChannel()] == 1) {
			for (int i = 0; i < rlWindows.length; i++) {
				deviceInfoManage.stopAudio(i);
			}
			deviceInfoManage.startAudio(Utils.getNowSelectChannel());
		}

	}

	/**
	 * 双击事件
	 */
	@Override
	public void onDoubleTap(MotionEvent.PointerCoords pointercoords) {
		Log.v("vsmc", "onDoubleTap()");
		int width = rootLayout.getMeasuredWidth();
		int height = rootLayout.getMeasuredHeight();

		int x = (int) pointercoords.x;
		int y = (int) pointercoords.y;

		// Double taps are ignored while electronic zoom is on.
		if (Utils.enlargementEnable)
			return;

		// 全屏模式双击
		if (mFullContainer != -1) {
			// A mode of 1, set by the full-screen button, is replaced by the grid mode saved
			// before it; then the grid is rebuilt and, while playing, the hidden windows are
			// restarted.
			if (mainActivity.mChannelWorkMode == 1) {
				mainActivity.mChannelWorkMode = mChannelWorkModeLast;
			}
			gotoMultiScreen();
			if (Utils.isNowPlaying) {
				new gotoMultiScreenTask().execute();
			}

		} else {
			// From the grid, the same position mapping as a single tap picks the window that goes
			// full screen.
			int index = 0;
			if (mainActivity.mChannelWorkMode == mainActivity.CHANNEL_WORK_MODE_FOUR) {
				if (x < width / 2 && y < height / 2) {
					index = 0;
				} else if (x > width / 2 && y < height / 2) {
					index = 1;
				} else if (x < width / 2 && y > height / 2) {
					index = 2;
				} else if (x > width / 2 && y > height / 2) {
					index = 3;
				}
			} else if (mainActivity.mChannelWorkMode == mainActivity.CHANNEL_WORK_MODE_NINE) {
				if (x < width / 3) {
					if (y < height / 3) {
						index = 0;
					} else if (y > height / 3 && y < height * 2 / 3) {
						index = 3;
					} else if (y > height * 2 / 3) {
						index = 6;
					}
				} else if (x > width / 3 && x < width * 2 / 3) {
					if (y < height / 3) {
						index = 1;
					} else if (y > height / 3 && y < height * 2 / 3) {
						index = 4;
					} else if (y > height * 2 / 3) {
						index = 7;
					}
				} else if (x > width * 2 / 3) {
					if (y < height / 3) {
						index = 2;
					} else if (y > height / 3 && y < height * 2 / 3) {
						index = 5;
					} else if (y > height * 2 / 3) {
						index = 8;
					}
				}
			} else if (mainActivity.mChannelWorkMode == mainActivity.CHANNEL_WORK_MODE_SIXTEEN) {
				if (x < width / 4) {
					if (y < height / 4) {
						index = 0;
					} else if (y > height / 4 && y < height / 2) {
						index = 4;
					} else if (y > height / 2 && y < height * 3 / 4) {
						index = 8;
					} else if (y > height * 3 / 4) {
						index = 12;
					}
				} else if (x > width / 4 && x < width / 2) {
					if (y < height / 4) {
						index = 1;
					} else if (y > height / 4 && y < height / 2) {
						index = 5;
					} else if (y > height / 2 && y < height * 3 / 4) {
						index = 9;
					} else if (y > height * 3 / 4) {
						index = 13;
					}
				} else if (x > width / 2 && x < width * 3 / 4) {
					if (y < height / 4) {
						index = 2;
					} else if (y > height / 4 && y < height / 2) {
						index = 6;
					} else if (y > height / 2 && y < height * 3 / 4) {
						index = 10;
					} else if (y > height * 3 / 4) {
						index = 14;
					}
				} else if (x > width * 3 / 4) {
					if (y < height / 4) {
						index = 3;
					} else if (y > height / 4 && y < height / 2) {
						index = 7;
					} else if (y > height / 2 && y < height * 3 / 4) {
						index = 11;
					} else if (y > height * 3 / 4) {
						index = 15;
					}
				}
			}

			for (LivePreviewItemContainer lpc : rlWindows) {
				lpc.setSelected(false);
			}
			rlWindows[index].setSelected(true);
			mSelectIndex = index;


			// Passes true so the zoom-in animation for that grid cell plays.
			gotoFullScreen(rlWindows[index], true);

		}

		//双击窗口显示按钮状态数据更新
		updateStateHandler.sendEmptyMessage(Constant.MSG_UPDATE_STREAM_RECORD_STATE);

		// The landscape toolbar appears when entering one-window view in landscape and is hidden
		// otherwise.
		if (mSingleChannel && mIsLandScape) {
			mLandscapeToolBar.setVisibility(View.VISIBLE);
		} else {
			mLandscapeToolBar.setVisibility(View.GONE);
		}

	}

	/**
	 * 更新窗口显示效果
	 */
	public void updateWindowState() {
		// Every container gets its global channel number page * mode + i; for example, page 2 in
		// nine-window mode makes window 4 channel 22. In one-window view all other containers are
		// also hidden and the page dots made invisible.
		if (mFullContainer == -1) {
			for (int i = 0; i < rlWindows.length; i++) {
				rlWindows[i].setDeviceInfo(mPage* mainActivity.mChannelWorkMode + i,mainActivity.mChannelWorkMode);
				rlWindows[i].updateRecordingIcon();
			}
		} else {
			for (int i = 0; i < rlWindows.length; i++) {

				if (i == mFullContainer) {
					rlWindows[i].setDeviceInfo(mPage * mainActivity.mChannelWorkMode + i, mainActivity.mChannelWorkMode);
					rlWindows[i].setSelected(true);
				} else {
					rlWindows[i].setDeviceInfo(mPage * mainActivity.mChannelWorkMode + i, mainActivity.mChannelWorkMode);
					rlWindows[i].setVisibility(View.GONE);
					rlWindows[i].setSelected(false);
					mPageIndicatorGroup.setVisibility(View.INVISIBLE);
				}
				rlWindows[i].updateRecordingIcon();
			}
		}
	}

	/**
	 * Draws one dot per page, highlights the current one, and writes "page/total"; for example,
	 * mPage 0 with 3 pages gives "1/3". If dots already exist, only the first num are restyled, so
	 * callers that change the count call removeAllViews first.
	 */
	public void updatePageIndicator(int num) {
		if (mPageIndicatorGroup.getChildCount() > 0) {
			for (int i = 0; i < num; i++) {
				ImageView iv = (ImageView) (mPageIndicatorGroup.getChildAt(i).findViewById(R.id.iv_indicator));
				if (i == mPage) {
					iv.setBackgroundResource(R.drawable.indicator_selected);
				} else {
					iv.setBackgroundResource(R.drawable.indicator_default);
				}
			}
		} else {
			for (int i = 0; i < num; i++) {
				LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.indicator_item, null);
				ImageView iv = (ImageView) ll.findViewById(R.id.iv_indicator);
				if (i == mPage) {
					iv.setBackgroundResource(R.drawable.indicator_selected);
				} else {
					iv.setBackgroundResource(R.drawable.indicator_default);
				}
				// Dots after the first get a 10 dp left margin; without an attached activity the
				// margin falls back to 10 raw pixels.
				if (i != 0) {
					LinearLayout.LayoutParams item_lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					if (getActivity() != null) {
						item_lp.leftMargin = Utils.dip2px(getActivity(), 10);
					} else {
						item_lp.leftMargin = 10;
					}
					mPageIndicatorGroup.addView(ll, item_lp);
				} else {
					mPageIndicatorGroup.addView(ll);
				}
			}
		}

		mTvPlayChannelInfo.setText(mPage + 1 + "/" + num);
	}



	/**
	 * Shows window v alone: other containers and their renderers are hidden, the group switches to
	 * one window on v's index, and the current channel follows. Nothing happens when v is null or
	 * is already the full-screen window.
	 */
	private void gotoFullScreen(LivePreviewItemContainer v, boolean anim) {
		if (v != null&& (mFullContainer == -1||!rlWindows[mFullContainer].equals(v))) {
			for (int i = 0; i < rlWindows.length; i++) {
				if (!rlWindows[i].equals(v)) {
					surfaceviews[i].setVisibility(View.GONE);
					llGLsurfaceviews[i].setVisibility(View.GONE);
					rlWindows[i].setVisibility(View.GONE);
				} else {
					v.setVisibility(View.VISIBLE);
					mLivePreviewGroup.setChannelWorkMode(1);
					mLivePreviewGroup.setToScreen(i);
					mFullContainer = i;

					Utils.setNowSelectChannel(mFullContainer);

					// The animation depends on the grid. Four-window mode has one per window; nine
					// and sixteen have their own for the four corner windows and a shared one for
					// the rest; other modes play none.
					if (anim) {
						if (mainActivity.mChannelWorkMode == mainActivity.CHANNEL_WORK_MODE_FOUR) {
							if (i == 0) {
								v.startAnimation(AnimationUtils.loadAnimation( getActivity(), R.anim.livepreview_scale_in_1));
							} else if (i == 1) {
								v.startAnimation(AnimationUtils.loadAnimation( getActivity(), R.anim.livepreview_scale_in_2));
							} else if (i == 2) {
								v.startAnimation(AnimationUtils.loadAnimation( getActivity(), R.anim.livepreview_scale_in_3));
							} else if (i == 3) {
								v.startAnimation(AnimationUtils.loadAnimation( getActivity(), R.anim.livepreview_scale_in_4));
							}
						} else if (mainActivity.mChannelWorkMode == mainActivity.CHANNEL_WORK_MODE_NINE) {
							if (i == 0) {
								v.startAnimation(AnimationUtils.loadAnimation( getActivity(), R.anim.livepreview_scale_in_9_1));
							} else if (i == 2) {
								v.startAnimation(AnimationUtils.loadAnimation( getActivity(), R.anim.livepreview_scale_in_9_2));
							} else if (i == 6) {
								v.startAnimation(AnimationUtils.loadAnimation( getActivity(), R.anim.livepreview_scale_in_9_3));
							} else if (i == 8) {
								v.startAnimation(AnimationUtils.loadAnimation( getActivity(), R.anim.livepreview_scale_in_9_4));
							} else {
								v.startAnimation(AnimationUtils.loadAnimation( getActivity(), R.anim.livepreview_scale_in_9_0));
							}
						}
						if (mainActivity.mChannelWorkMode == mainActivity.CHANNEL_WORK_MODE_SIXTEEN) {
							if (i == 0) {
								v.startAnimation(AnimationUtils.loadAnimation( getActivity(), R.anim.livepreview_scale_in_16_1));
							} else if (i == 3) {
								v.startAnimation(AnimationUtils.loadAnimation( getActivity(), R.anim.livepreview_scale_in_16_2));
							} else if (i == 12) {
								v.startAnimation(AnimationUtils.loadAnimation( getActivity(), R.anim.livepreview_scale_in_16_3));
							} else if (i == 15) {
								v.startAnimation(AnimationUtils.loadAnimation( getActivity(), R.anim.livepreview_scale_in_16_4));
							} else {
								v.startAnimation(AnimationUtils.loadAnimation( getActivity(), R.anim.livepreview_scale_in_16_0));
							}
						}
					}
				}
			}


			// While playing, the hidden windows are stopped in the background. Callers set
			// mSelectIndex to v's index or pass rlWindows[mSelectIndex], and mSelectIndex is the
			// window that task keeps.
			if (Utils.isNowPlaying) {
				new gotoFullScreenTask().execute();
			}


			if (mIsLandScape) {
				mLPlayChannelInfo.setVisibility(View.GONE);
			}

			mPageIndicatorGroup.setVisibility(View.INVISIBLE);

			// PTZ commands are aimed at the shown window only if it is already playing.
			if (Utils.isNowPlaying && Utils.playState[Utils.getNowSelectChannel()] == LivePreviewItemContainer.STATE_PLAYING) {
				PtzController.setWinIndex(Utils.getNowSelectChannel());
			}
			// Marks one-window state, which the close, play and layout code read to act on the
			// selected window only.
			mSingleChannel = true;
		}
	}

	/**
	 * Returns from one-window view to the grid for the activity's mode and drops any resolution or
	 * PTZ tool mode.
	 */
	public void gotoMultiScreen() {
		// In landscape, the preview area is resized to the screen size stored in Utils.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
			params.width = Utils.getScreenWidth();
			params.height = Utils.getScreenHeight();

			rootLayout.setLayoutParams(params);
		}
		// For modes below CHANNEL_WORK_MODE_FOUR, window visibility is left as it is.
		if (mainActivity.mChannelWorkMode >= mainActivity.CHANNEL_WORK_MODE_FOUR) {
			gotoScreen(mainActivity.mChannelWorkMode);
		}

		mPageIndicatorGroup.setVisibility(View.VISIBLE);
		mFullContainer = -1;

		// These three checks clear whichever of resolution, portrait PTZ or landscape PTZ was
		// active, and switch PTZ mode off with it; electronic zoom is not changed here.
		if (mActiveButton != null&& mActiveButton.getId() == R.id.iv_bottom_bar_resolution) {
			ImageView iv = (ImageView) mActiveButton;
			iv.setImageResource(R.drawable.style_resolution);
			iv.setSelected(false);
			mActiveButton = null;
		}

		if (mActiveButton != null&& mActiveButton.getId() == R.id.iv_bottom_bar_ptz) {
			ImageView iv = (ImageView) mActiveButton;
			iv.setImageResource(R.drawable.style_ptz);

			mIvLandscapePtz.setSelected(false);
			mIvLandscapePtz.setImageResource(R.drawable.style_ptz);

			Utils.setPtzEnable(false);
			mActiveButton = null;
		}

		if (mActiveButton != null && mActiveButton.getId() == R.id.iv_landscape_fullscreen_ptz) {
			ImageView iv = (ImageView) mActiveButton;
			iv.setImageResource(R.drawable.style_ptz);

			mIvPTZ.setSelected(false);
			mIvPTZ.setImageResource(R.drawable.style_ptz);

			Utils.setPtzEnable(false);
			mActiveButton = null;
		}

		// The portrait child bar goes back to the layout-count buttons.
		mChildToolChangeScreen.setVisibility(View.VISIBLE);
		mChildToolPTZ.setVisibility(View.INVISIBLE);
		mChildToolResolution.setVisibility(View.INVISIBLE);

		if(mIsLandScape){
			mLPlayChannelInfo.setVisibility(View.VISIBLE);
		}

		mSingleChannel = false;
	}

	/**
	 * Puts window v into one-window view when onResume finds mode 1. It resizes the preview area
	 * for the orientation, resets the group to four windows, then hides all windows but v and sets
	 * the group to one window on v's index.
	 */
	private void gotoSingleScreen(LivePreviewItemContainer v) {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// setFlags only changes the bits named in the mask. Landscape sets FLAG_FULLSCREEN, as
			// the other landscape layouts do, since the window below fills the whole screen; the
			// portrait branch clears it.
			getActivity().getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// The screen size is measured after the fullscreen flag change and stored in Utils,
			// where the layout code reads it.
			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			Utils.setScreenWidth(metrics.widthPixels);
			Utils.setScreenHeight(metrics.heightPixels);

			ViewGroup.LayoutParams params = rootLayout
					.getLayoutParams();
			params.width = Utils.getScreenWidth();
			params.height = Utils.getScreenHeight();

			rootLayout.setLayoutParams(params);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			getActivity().getWindow().setFlags(
					~WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			Utils.setScreenWidth(metrics.widthPixels);
			Utils.setScreenHeight(metrics.heightPixels);

			ViewGroup.LayoutParams params = rootLayout
					.getLayoutParams();
			params.width = Utils.getScreenWidth();
			// The portrait height follows the width through Utils.windowAspectRatio; for example,
			// 1080 wide at a ratio of 0.75 gives 810.
			params.height = (int) (params.width * Utils.windowAspectRatio);
			rootLayout.setLayoutParams(params);
		}
		mLivePreviewGroup.setToScreen(0);
		mLivePreviewGroup.setChannelWorkMode(4);

		// This first pass shows windows 0 to 3 as a four-window grid; the second pass then keeps
		// only v visible.
		for (int i = 0; i < windows.length; i++) {
			if (i < 4) {
				rlWindows[i].setVisibility(View.VISIBLE);
				llGLsurfaceviews[i].setVisibility(View.VISIBLE);
				surfaceviews[i].setVisibility(View.VISIBLE);
			} else {
				surfaceviews[i].setVisibility(View.GONE);
				llGLsurfaceviews[i].setVisibility(View.GONE);
				rlWindows[i].setVisibility(View.GONE);
			}
		}

		for (int i = 0; i < rlWindows.length; i++) {
			if (!rlWindows[i].equals(v)) {
				surfaceviews[i].setVisibility(View.GONE);
				llGLsurfaceviews[i].setVisibility(View.GONE);
				rlWindows[i].setVisibility(View.GONE);

			} else {
				v.setVisibility(View.VISIBLE);
				mLivePreviewGroup.setChannelWorkMode(1);
				mLivePreviewGroup.setToScreen(i);
				mFullContainer = i;
				Utils.setNowSelectChannel(mFullContainer);
			}
		}

		if(mIsLandScape){
			mLPlayChannelInfo.setVisibility(View.GONE);
		}

		mPageIndicatorGroup.setVisibility(View.INVISIBLE);

		if (Utils.isNowPlaying && Utils.playState[Utils.getNowSelectChannel()] == LivePreviewItemContainer.STATE_PLAYING) {
			PtzController.setWinIndex(Utils.getNowSelectChannel());
		}

		mSingleChannel = true;

	}

	/**
	 * 实况多通道切换
	 *
	 * @param num
	 *            指定分屏数
	 */
	public void gotoScreen(int num) {
		// The group goes to its first screen with num windows each; windows 0 to num - 1 are shown
		// and the rest are hidden with their renderers.
		mLivePreviewGroup.setToScreen(0);
		mLivePreviewGroup.setChannelWorkMode(num);

		for (int i = 0; i < windows.length; i++) {
			if (i < num) {
				rlWindows[i].setVisibility(View.VISIBLE);
				llGLsurfaceviews[i].setVisibility(View.VISIBLE);
				surfaceviews[i].setVisibility(View.VISIBLE);
			} else {
				surfaceviews[i].setVisibility(View.GONE);
				llGLsurfaceviews[i].setVisibility(View.GONE);
				rlWindows[i].setVisibility(View.GONE);
			}
		}

		// A selection outside the new grid falls back to window 0; for example, window 10 selected
		// when switching from sixteen to nine windows becomes window 0.
		if (Utils.getNowSelectChannel() >= num) {
			Utils.setNowSelectChannel(0);
			mSelectIndex = 0;
			for (LivePreviewItemContainer lpc : rlWindows) {
				lpc.setSelected(false);
			}
			rlWindows[0].setSelected(true);
		}
	}

	/**
	 * 清除全屏指示值
	 */
	public void clearFullScreen() {
		// Only resets the full-screen index; no view changes.
		mFullContainer = -1;
	}

	/**
	 * Closing a window that shows nothing does nothing; otherwise the stop runs in CloseOneTask,
	 * which then removes the window's entry from the current page.
	 */
	private void closeOne(int windowId) {
		if (Utils.playState[windowId] == LivePreviewItemContainer.STATE_EMPTY) {
			return;
		}

		new CloseOneTask().execute(windowId);

	}

	public void closeAllLivePreview() {
		// 重置播放状态
		for (int i = 0; i < rlWindows.length; i++) {
			Utils.playState[i] = LivePreviewItemContainer.STATE_EMPTY;
		}

		// Windows are marked empty and redrawn at once on the UI thread, before the background
		// stop has finished.
		updateWindowState();

		for (int i = 0; i < rlWindows.length; i++) {
			ivWindowCenter[i].setVisibility(View.VISIBLE);
			ivPreviewBgWindows[i].setVisibility(View.VISIBLE);
			tvPlayInfo[i].setText(strLiveView);
		}

		// The dots are redrawn as a single page; CloseAllPreviewTask later resets mPage and
		// totalPage.
		mPageIndicatorGroup.removeAllViews();
		updatePageIndicator(1);

		// PTZ and electronic zoom are switched off and their icons reset. The device map itself is
		// kept, unlike in closeAndRemoveAllLivePreview.
		if (mActiveButton != null
				&& mActiveButton.getId() == R.id.iv_bottom_bar_ptz) {
			ImageView iv = (ImageView) mActiveButton;
			iv.setImageResource(R.drawable.style_ptz);
			mActiveButton = null;
		}
		if (mActiveButton != null
				&& mActiveButton.getId() == R.id.iv_landscape_fullscreen_ptz) {
			ImageView iv = (ImageView) mActiveButton;
			iv.setImageResource(R.drawable.style_ptz);
			mActiveButton = null;
		}

		Utils.setPtzEnable(false);

		if (mActiveButton != null
				&& mActiveButton.getId() == R.id.iv_bottom_bar_electronic_enlargement) {
			ImageView iv = (ImageView) mActiveButton;
			iv.setImageResource(R.drawable.style_electronic_enlargement);
		}

		Utils.enlargementEnable = false;

		// Streams are stopped only while playback is marked active.
		if (Utils.isNowPlaying) {
			new CloseAllPreviewTask().execute();
		}
	}

	/**
	 * Stops the current page's streams without changing the UI first; CloseAllPreviewTask still
	 * resets the UI when it finishes.
	 */
	public void closeLivePreviewByExitApp() {
		// 在界面退出时调用关闭
		if (Utils.isNowPlaying) {
			new CloseAllPreviewTask().execute();
		}

	}

	/**
	 * Resets windows and dots like closeAllLivePreview but leaves PTZ, zoom and button modes
	 * alone; its task stops recordings and streams without any audio or talkback calls.
	 */
	public void disconnectCloseAllLivePreview() {
		// 重置播放状态
		for (int i = 0; i < rlWindows.length; i++) {
			Utils.playState[i] = LivePreviewItemContainer.STATE_EMPTY;
		}
		updateWindowState();
		for (int i = 0; i < rlWindows.length; i++) {
			ivWindowCenter[i].setVisibility(View.VISIBLE);
			ivPreviewBgWindows[i].setVisibility(View.VISIBLE);
			tvPlayInfo[i].setText(strLiveView);
		}

		mPageIndicatorGroup.removeAllViews();
		updatePageIndicator(1);

		if (Utils.isNowPlaying) {
			new DisconnectCloseAllPreviewTask().execute();
		}
	}

	/**
	 * Like closeAllLivePreview, but while playing it also resets the page count to 1 here and in
	 * the activity. Its task empties mPlayDeviceListMap, clears the sound flags and sets
	 * Utils.isNowPlaying to false.
	 */
	public void closeAndRemoveAllLivePreview() {
		// 重置播放状态
		for (int i = 0; i < rlWindows.length; i++) {
			Utils.playState[i] = LivePreviewItemContainer.STATE_EMPTY;
		}

		updateWindowState();

		for (int i = 0; i < rlWindows.length; i++) {
			ivWindowCenter[i].setVisibility(View.VISIBLE);
			ivPreviewBgWindows[i].setVisibility(View.VISIBLE);
			tvPlayInfo[i].setText(strLiveView);
		}

		mPageIndicatorGroup.removeAllViews();
		updatePageIndicator(1);

		if (mActiveButton != null
				&& mActiveButton.getId() == R.id.iv_bottom_bar_ptz) {
			ImageView iv = (ImageView) mActiveButton;
			iv.setImageResource(R.drawable.style_ptz);
			mActiveButton = null;
		}
		if (mActiveButton != null
				&& mActiveButton.getId() == R.id.iv_landscape_fullscreen_ptz) {
			ImageView iv = (ImageView) mActiveButton;
			iv.setImageResource(R.drawable.style_ptz);
			mActiveButton = null;
		}

		Utils.setPtzEnable(false);

		if (mActiveButton != null
				&& mActiveButton.getId() == R.id.iv_bottom_bar_electronic_enlargement) {
			ImageView iv = (ImageView) mActiveButton;
			iv.setImageResource(R.drawable.style_electronic_enlargement);
		}

		Utils.enlargementEnable = false;

		if (Utils.isNowPlaying) {

			//停止播放后，重置分页状态
			this.totalPage=1;
			mainActivity.mTotalPage=1;
			mPageIndicatorGroup.removeAllViews();
			updatePageIndicator(this.totalPage);
			new CloseAndRemoveAllPreviewTask().execute();
		}
	}

	/** 抓图 */
	private void capture() {
		// isCaptureing is set for the length of the snapshot, which runs on the calling thread,
		// and is cleared after both success and failure.
		if (!isCaptureing) {
			isCaptureing = true;
			// The capture sound plays before the snapshot is taken.
			mSoundPool.play(music, 1.0f, 1.0f, 0, 0, 1);
			if (localSnapShot()) {
				// The toast shows "Phone" followed by the part of the saved path from
				// Constant.CAPTURE_PATH on, leaving out the storage root.
				String strShowStr = "Phone";
				strShowStr += strCapturePath.substring(strCapturePath
						.indexOf(Constant.CAPTURE_PATH));
				mainActivity.showToastInfoStr(strShowStr);
			} else {
				mainActivity.showToastInfo(R.string.capture_fail);
			}
			isCaptureing = false;
		}
	}

	/**
	 * Saves a JPEG of the selected window through MvcSdkNtv.JniCsSnapshot and returns its result;
	 * an empty storage path returns false at once. On success the file is sent to the media
	 * scanner so it shows up in media listings.
	 */
	private boolean localSnapShot() {

		boolean localSnapFlag;
		String localSnapPath = com.dallalix.mnc.utils.Utils.getSDCardPath();
		if (localSnapPath.equals("")) {
			localSnapFlag = false;
		} else {
			localSnapPath += Constant.CAPTURE_PATH	+ com.dallalix.mnc.utils.Utils.getFileChildPath();
			// The file name is built from the device in the selected window of the current page,
			// so that map entry must exist.
			String deviceName = mainActivity.mPlayDeviceListMap.get(mPage).get(Utils.getNowSelectChannel()).getDeviceName();
			String fileName = localSnapPath + "/" + com.dallalix.mnc.utils.Utils.getFileNameByDate(deviceName)+".jpg";
			// Stored before the snapshot so capture() can show the path in its toast.
			strCapturePath = fileName;

			// The dated folder chain is created when it is missing.
			File file = new File(localSnapPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			// The channel index is cast to a byte for the native call; window indexes run from 0
			// to 15.
			localSnapFlag = MvcSdkNtv.JniCsSnapshot((byte) com.dallalix.mnc.utils.Utils.getNowSelectChannel(), fileName,1);
			if (localSnapFlag) {
				// 通知图库更新
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri contentUri = Uri.fromFile(new File(fileName));
				mediaScanIntent.setData(contentUri);
				mainActivity.sendBroadcast(mediaScanIntent);
			}
		}

		return localSnapFlag;
	}

	/** 更新码流 */
	public void updateStreamType() {
		//只有播放成功后才会有点亮状态
		if (Utils.playState[Utils.getNowSelectChannel()] == LivePreviewItemContainer.STATE_PLAYING) {
			// Each map level is null-checked. The better button lights only for a main-stream
			// device; a missing entry lights normal instead.
			if (mainActivity != null && mainActivity.mPlayDeviceListMap != null
					&& mainActivity.mPlayDeviceListMap.get(mPage) != null
					&& mainActivity.mPlayDeviceListMap.get(mPage).get(Utils.getNowSelectChannel()) != null
					&& mainActivity.mPlayDeviceListMap.get(mPage).get(Utils.getNowSelectChannel()).getStreamType() == mainActivity.STREAM_TYPE_MAIN) {
				mTvResolutionBetter.setSelected(true);
				mTvResolutionNormal.setSelected(false);
			} else {
				mTvResolutionBetter.setSelected(false);
				mTvResolutionNormal.setSelected(true);
			}
		} else {
			// A window that is not playing lights neither button.
			mTvResolutionBetter.setSelected(false);
			mTvResolutionNormal.setSelected(false);
		}
	}

	// 更新录像状态
	private void updateRecordState() {
		// Both record buttons follow the selected window's flag; values other than 0 and 1 leave
		// them unchanged. Every container then refreshes its own recording icon.
		if (Utils.localRecordState[Utils.getNowSelectChannel()] == 0) {
			mIvRecord.setSelected(false);
			mIvLandscapeRecord.setSelected(false);
		} else if (Utils.localRecordState[Utils.getNowSelectChannel()] == 1) {

			mIvRecord.setSelected(true);
			mIvLandscapeRecord.setSelected(true);
		}

		for (int i = 0; i < rlWindows.length; i++) {
			rlWindows[i].updateRecordingIcon();
		}
	}

	// 更新声音状态
	private void updateVolumeState() {

		// The volume icons show on only when the selected window plays and the shared sound flag
		// is 1.
		if (Utils.playState[Utils.getNowSelectChannel()] == LivePreviewItemContainer.STATE_PLAYING) {
			if (Utils.volumeState[Utils.getNowSelectChannel()] == 1) {
				mIvVolume.setImageResource(R.drawable.style_volume_on);
				mIvLandscapeSound.setImageResource(R.drawable.style_volume_on);

			} else {
				mIvVolume.setImageResource(R.drawable.style_volume_off);
				mIvLandscapeSound.setImageResource(R.drawable.style_volume_off);
			}
		} else {
			mIvVolume.setImageResource(R.drawable.style_volume_off);
			mIvLandscapeSound.setImageResource(R.drawable.style_volume_off);
		}
	}

	// 更新对讲状态
	private void updateTalkBackState() {

		if (Utils.playState[Utils.getNowSelectChannel()] == LivePreviewItemContainer.STATE_PLAYING) {
			if (Utils.talkbackState[Utils.getNowSelectChannel()] == 1) {
				mIvTalkBack.setImageResource(R.drawable.style_talkback_on);
				mIvLandscapeTalkBack.setImageResource(R.drawable.style_talkback_on);
			} else {
				mIvTalkBack.setImageResource(R.drawable.style_talkback_off);
				mIvLandscapeTalkBack.setImageResource(R.drawable.style_talkback_off);
			}
		} else {
			mIvTalkBack.setImageResource(R.drawable.style_talkback_off);
			mIvLandscapeTalkBack.setImageResource(R.drawable.style_talkback_off);
		}
	}

	// 开启或关闭声音，所有窗口共用同一声音状态
	private void playAudio() {
		if (Utils.playState[Utils.getNowSelectChannel()] == LivePreviewItemContainer.STATE_PLAYING) {
			// Turning sound on sets the flag for all 16 windows but starts audio only on the
			// selected one; turning it off stops audio only on the selected window. Nothing
			// happens unless that window is playing.
			if (Utils.volumeState[Utils.getNowSelectChannel()] == 0) {
				// 播放声音
				for (int i = 0; i < rlWindows.length; i++) {
					Utils.volumeState[i] = 1;
				}
				deviceInfoManage.startAudio(Utils.getNowSelectChannel());
				mIvVolume.setImageResource(R.drawable.style_volume_on);
				mIvLandscapeSound.setImageResource(R.drawable.style_volume_on);

			} else {
				// 停止播放声音
				for (int i = 0; i < rlWindows.length; i++) {
					Utils.volumeState[i] = 0;
				}
				deviceInfoManage.stopAudio(Utils.getNowSelectChannel());
				mIvVolume.setImageResource(R.drawable.style_volume_off);
				mIvLandscapeSound.setImageResource(R.drawable.style_volume_off);
			}
		}
	}

	private void talkback() {

		if (Utils.playState[Utils.getNowSelectChannel()] == LivePreviewItemContainer.STATE_PLAYING) {
			// Starting: any window with talkback on has its local capture closed, then an audio
			// call is requested to the selected window's device. The on icons and microphone
			// capture follow later in startAudioCallSuccess.
			if (Utils.talkbackState[Utils.getNowSelectChannel()] == 0) {
				for (int i = 0; i < rlWindows.length; i++) {
					if (Utils.talkbackState[i] == 1) {
						deviceInfoManage.closeCapureAudio(i);
					}
				}

				int deviceId = mainActivity.mPlayDeviceListMap.get(mPage).get(Utils.getNowSelectChannel()).getDeviceId();
				deviceInfoManage.startAudioCall(Utils.getNowSelectChannel(), deviceId);

			} else {
				// 关闭本地抓音
				mIvTalkBack.setImageResource(R.drawable.style_talkback_off);
				mIvLandscapeTalkBack.setImageResource(R.drawable.style_talkback_off);

				// Stopping ends the call to the same device and closes local capture;
				// talkbackState is not written in this method.
				int deviceId = mainActivity.mPlayDeviceListMap.get(mPage)
						.get(Utils.getNowSelectChannel()).getDeviceId();

				deviceInfoManage.stopAudioCall(Utils.getNowSelectChannel(),
						deviceId);
				deviceInfoManage.closeCapureAudio(Utils.getNowSelectChannel());
			}
		}
	}

	/**
	 * Completes a talkback start: lights both talkback icons and opens microphone capture for the
	 * selected window.
	 */
	public void startAudioCallSuccess() {
		mIvTalkBack.setImageResource(R.drawable.style_talkback_on);
		mIvLandscapeTalkBack.setImageResource(R.drawable.style_talkback_on);

		deviceInfoManage.openCapureAudio(Utils.getNowSelectChannel());
	}

	private void localRecord() {
		// Toggles recording for the selected window. mIsRecord is one flag for all windows, so
		// while a recording started here runs, a start on another window is skipped until
		// LocalRecordStop clears it.
		if (Utils.localRecordState[Utils.getNowSelectChannel()] == 0) {
			if (!mIsRecord) {
				boolean recordTag = LocalRecordStart(Utils.getNowSelectChannel());
				if (recordTag) {
					mIvRecord.setSelected(true);
					mIvLandscapeRecord.setSelected(true);
					mIsRecord = true;
					// The toast shows "Phone" plus the path from Constant.RECORD_PATH on.
					String strShowRecordPath = "Phone";
					strShowRecordPath += strRecordPath.substring(strRecordPath
							.indexOf(Constant.RECORD_PATH));
					mainActivity.showToastInfoStr(strShowRecordPath);
				} else {
					mIsRecord = false;
					mainActivity.showToastInfo(R.string.start_record_fail);
				}

			}
		} else if (Utils.localRecordState[Utils.getNowSelectChannel()] == 1) {
			LocalRecordStop(Utils.getNowSelectChannel());

			mIvRecord.setSelected(false);
			mIvLandscapeRecord.setSelected(false);
		}

		// Only the container at mSelectIndex refreshes its recording icon here.
		rlWindows[mSelectIndex].updateRecordingIcon();

	}

	/**
	 * 开始录像
	 *
	 * @param windowId
	 * @return
	 */
	private boolean LocalRecordStart(int windowId) {
		// An empty storage path makes the start fail.
		String recordFileRootPath = com.dallalix.mnc.utils.Utils.getSDCardPath();
		if (recordFileRootPath.equals("")) {
			return false;
		} else {

			String recordFilePath = recordFileRootPath + Constant.RECORD_PATH+ com.dallalix.mnc.utils.Utils.getFileChildPath();
			File file = new File(recordFilePath);
			if (!file.exists()) {
				file.mkdirs();
			}

			String deviceName = mainActivity.mPlayDeviceListMap.get(mPage).get(com.dallalix.mnc.utils.Utils.getNowSelectChannel()).getDeviceName();
			// The device name comes from the selected window on the current page; the only caller
			// passes that same window as windowId.
			String recordFileName = recordFilePath + "/" +com.dallalix.mnc.utils.Utils.getFileNameByDate(deviceName) + ".mp4";
			strRecordPath = recordFileName;
			// On success the window's record flag becomes 1, and the MP4 path goes to the media
			// scanner at once, while the file is still being written.
			boolean recordFlag = deviceInfoManage.startLocalRecord((byte) windowId, recordFileName);
			if (recordFlag) {
				Utils.localRecordState[windowId] = 1;
				// 通知图库更新
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri contentUri = Uri.fromFile(new File(recordFileName));
				mediaScanIntent.setData(contentUri);
				mainActivity.sendBroadcast(mediaScanIntent);
				return true;
			}
			return false;
		}
	}

	/**
	 * Stops recording on one window and clears both its flag and the shared mIsRecord flag; it is
	 * called from the UI thread and from the background tasks alike.
	 */
	public void LocalRecordStop(int windowId) {
		deviceInfoManage.stopLocalRecord((byte) windowId);
		Log.v("vsmc", "Stop--windowId=" + windowId);
		Utils.localRecordState[windowId] = 0;
		mIsRecord = false;
	}

	/************************** Update UI Handler *********************************/
	public Handler updateStateHandler = new Handler() {
		// The Handler is built without an explicit Looper, so messages run on the thread that
		// constructed the fragment. Posting MSG_UPDATE_STREAM_RECORD_STATE refreshes the stream,
		// record, volume and talkback buttons for the selected window in one go.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constant.MSG_UPDATE_STREAM_RECORD_STATE:
				updateStreamType();
				updateRecordState();
				updateVolumeState();
				updateTalkBackState();
				break;
			default:
				break;
			}
		}
	};

	// 开启实况
	public void playLivePreview(int totalPageNum) {

		// Takes the page count from the caller; mPage jumps to the page chosen through the
		// fragment arguments.
		totalPage = totalPageNum;
		mPage = mSelectPage;
		// An empty device map starts nothing and leaves the UI as it is.
		if (!mainActivity.mPlayDeviceListMap.isEmpty()) {
			// Adds every page's device count to currentTotalChannel; for example, pages of 4 and 2
			// devices add 6.
			Iterator<Entry<Integer, TreeMap<Integer, DeviceInfo>>> iter = mainActivity.mPlayDeviceListMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<Integer, TreeMap<Integer, DeviceInfo>> entry = iter.next();
				Integer i = entry.getKey();
				TreeMap<Integer, DeviceInfo> mapDeviceInfo = mainActivity.mPlayDeviceListMap.get(i);
				currentTotalChannel = currentTotalChannel + mapDeviceInfo.size();
			}

			// For the page being shown, each device becomes {window, deviceId, streamType} and its
			// window is marked loading before the background start.
			List<int[]> tempPlayList = new ArrayList<int[]>();
			// The map must hold an entry for mPage here.
			TreeMap<Integer, DeviceInfo> currentMapDeviceInfo = mainActivity.mPlayDeviceListMap.get(mPage);
			Iterator<Entry<Integer, DeviceInfo>> currentIter = currentMapDeviceInfo.entrySet().iterator();
			while (currentIter.hasNext()) {
				Map.Entry<Integer, DeviceInfo> currentEntry = currentIter.next();
				Integer i = currentEntry.getKey();
				DeviceInfo deviceInfo = currentEntry.getValue();
				Utils.playState[i] = LivePreviewItemContainer.STATE_LOADING;
				int[] devicelist = { i, deviceInfo.getDeviceId(),deviceInfo.getStreamType() };
				tempPlayList.add(devicelist);
			}

			// 总页数指示器
			mPageIndicatorGroup.removeAllViews();
			updatePageIndicator(totalPage);
			//开始播放前设置窗口的默认窗口
			updateWindowState();

			//开始播放时设置音效状态
			if (Utils.volumeState[Utils.getNowSelectChannel()] == 1) {
				mIvVolume.setImageResource(R.drawable.style_volume_on);
				mIvLandscapeSound.setImageResource(R.drawable.style_volume_on);
			}

			// PlayTask starts either this list or, in one-window view, only the selected window.
			new PlayTask().execute(tempPlayList);

		}
	}

	private void configurationChanged() {

		// The first step updates the fullscreen flag and stores the new screen size in Utils; the
		// second step lays out bars and the preview area from those stored sizes, so the steps
		// must run in this order.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.v(TAG, "Activity LANDSCAPE");
			getActivity().getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			Utils.setScreenWidth(metrics.widthPixels);
			Utils.setScreenHeight(metrics.heightPixels);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.v(TAG, "Activity PORTRAIT");
			getActivity().getWindow().setFlags(
					~WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			Utils.setScreenWidth(metrics.widthPixels);
			Utils.setScreenHeight(metrics.heightPixels);
		}

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.v(TAG, "LivePreFragment LANDSCAPE");
			mIsLandScape = true;

			if (!mSingleChannel) {
				mLPlayChannelInfo.setVisibility(View.VISIBLE);
			}

			// In landscape the active tool button becomes the landscape one; zoom is checked last,
			// so it wins if PTZ and zoom are both on.
			if (Utils.isPtzEnable()) {
				mActiveButton = mIvLandscapePtz;
			}
			if (Utils.enlargementEnable) {
				mActiveButton = mIvLandscapeElectronicEnlargement;
			}

			mLinearLayoutTitleTopBar.setVisibility(View.GONE);
			mIvTopBarDivider.setVisibility(View.GONE);

			mLlDeleteWindow.setVisibility(View.GONE);// 横屏时隐藏拖动提示
			mPortraitChildToolBar.setVisibility(View.INVISIBLE);// 横屏时隐藏子菜单
			mPortraitBottomBar.setVisibility(View.INVISIBLE);// 横屏时隐藏底部功能栏
			mTvDeviceAliasName.setVisibility(View.GONE);// 横屏时隐藏设备别名

			ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
			params.width = Utils.getScreenWidth();
			params.height = Utils.getScreenHeight();
			rootLayout.setLayoutParams(params);

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.v(TAG, "LivePreFragment PORTRAIT");
			mIsLandScape = false;
			mLPlayChannelInfo.setVisibility(View.GONE);

			mTvDeviceAliasName.setVisibility(View.VISIBLE);
			mLinearLayoutTitleTopBar.setVisibility(View.VISIBLE);
			mIvTopBarDivider.setVisibility(View.VISIBLE);

			mLlDeleteWindow.setVisibility(View.INVISIBLE);// 竖屏显示拖动提示
			mLandscapeToolBar.setVisibility(View.GONE);// 竖屏下横屏模式隐藏
			mPortraitChildToolBar.setVisibility(View.VISIBLE);// 竖屏显示子菜单
			mPortraitBottomBar.setVisibility(View.VISIBLE);// 竖屏显示底部功能栏

			mChildToolResolution.setVisibility(View.INVISIBLE);
			mChildToolPTZ.setVisibility(View.INVISIBLE);
			mChildToolChangeScreen.setVisibility(View.INVISIBLE);

			// Portrait shows one child bar: PTZ if it is on (which also drops the resolution
			// choice), otherwise resolution if selected, otherwise the layout-count bar.
			if (Utils.isPtzEnable()) {
				mChildToolPTZ.setVisibility(View.VISIBLE);
				mActiveButton = mIvPTZ;
				mIvResolution.setSelected(false);
				mIvResolution.setImageResource(R.drawable.style_resolution);
			}

			if (mIvResolution.isSelected()) {
				mChildToolResolution.setVisibility(View.VISIBLE);
			}

			if (!Utils.isPtzEnable() && !mIvResolution.isSelected()) {
				mChildToolChangeScreen.setVisibility(View.VISIBLE);
			}

			// The child-bar frame is hidden while electronic zoom is on.
			if (Utils.enlargementEnable) {
				mActiveButton = mIvElectronicEnlargement;
				mIvElectronicEnlargement.setSelected(true);
                mPortraitChildToolBarFL.setVisibility(View.INVISIBLE);
			} else {
				mIvElectronicEnlargement.setSelected(false);
				mPortraitChildToolBarFL.setVisibility(View.VISIBLE);
			}

			ViewGroup.LayoutParams params = rootLayout
					.getLayoutParams();
			params.width = Utils.getScreenWidth();
			params.height = (int) (params.width * Utils.windowAspectRatio);
			rootLayout.setLayoutParams(params);

		}

		// In one-window view the group is refitted to the new screen width.
		if (mSingleChannel) {
			mLivePreviewGroup.setChannelWorkMode(1);
			mLivePreviewGroup.adjustCurrentScreen(Utils.getScreenWidth());
		}
	}

	/**
	 * Main and sub stream choices in the resolution bar; updateStreamType lights the one that
	 * matches the selected window.
	 */
	private TextView mTvResolutionBetter;
	private TextView mTvResolutionNormal;

	/**
	 * Traffic label, filled in onActivityCreated and by showPlayDataTrafficInfo.
	 */
	private FrameLayout mFLPlayDataTrafficInfo;
	private TextView mTvPlayDataTrafficInfo;

	/**
	 * Paged container holding the 16 windows: setChannelWorkMode sets how many windows one screen
	 * holds, and setToScreen picks the screen or window shown.
	 */
	public LivePreviewGroup mLivePreviewGroup;	// 分屏预览布局

	// 竖屏在线列表按钮监听
	private View.OnClickListener topbarlistener = new View.OnClickListener() {

		// The left button opens or closes the side menu. The right button switches to normal work
		// mode, closes all previews, and asks for the device list with the same arg1 1 message
		// that onAddVideoSource uses.
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.iv_livepreview_menu_left) {
				mainActivity.toggle();
				mainActivity.initMenuState();

			} else if (v.getId() == R.id.iv_livepreview_menu_right) {
				mainActivity.mWorkMode = mainActivity.WORK_MODE_NORMAL;
				closeAllLivePreview();

				Message msg = new Message();
				msg.arg1 = 1;
				msg.what = Constant.MSG_CHANGE_FRAGMENT;
				mainActivity.mHandler.sendMessage(msg);

			}
		}
	};

	// 竖屏底部通道信息栏监听
	private View.OnClickListener bottombarlistener = new View.OnClickListener() {

		// One listener for all portrait bottom-bar and child-bar buttons, dispatched on view id.
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// 竖屏底部通道信息栏抓屏、录像、声音、对讲、电子放大、报警、关闭窗口、关闭所有窗口
			case R.id.iv_capture:
				// Capture needs a non-double click and a playing selected window.
				if (!Utils.isFastDoubleClick()) {
					if (Utils.isNowPlaying
							&& Utils.playState[Utils.getNowSelectChannel()] == LivePreviewItemContainer.STATE_PLAYING) {
						capture();
					}
				}
				break;

			case R.id.iv_record:
				if (Utils.isNowPlaying && Utils.playState[Utils.getNowSelectChannel()] == LivePreviewItemContainer.STATE_PLAYING) {
					localRecord();
				}
				break;

			case R.id.iv_bottom_bar_volume:
				playAudio();
				break;

			case R.id.iv_bottom_bar_talkback:
				if (mainActivity.mPlayDeviceListMap != null
						&& mainActivity.mPlayDeviceListMap.size() > 0) {
					talkback();
				}
				break;
			case R.id.iv_bottom_bar_alarm:

				// The alarm button toggles push. Off unregisters and disables XGPro; on registers
				// with a callback that only logs success, then enables XGPro. The button state is
				// set without waiting for that callback.
				boolean isEnableXGPro = XGPro.isEnableXGPro(mainActivity);
				if (isEnableXGPro) {
					XGPro.enableXGPro(mainActivity, false);
					XGPushManager.unregisterPush(mainActivity);
					mIvAlarm.setSelected(false);
				} else {
					XGPushManager.registerPush(mainActivity,
							new XGIOperateCallback() {
								@Override
								public void onSuccess(Object data, int flag) {
									Log.v("vsmc", "register push success");
								}

								@Override
								public void onFail(Object data, int errCode,
										String msg) {

								}
							});

					XGPro.enableXGPro(mainActivity, true);
					mIvAlarm.setSelected(true);
				}

				break;
			case R.id.iv_bottom_bar_resolution:
				// A second press on the active resolution button closes its bar and shows the
				// layout-count bar again.
				if (v.equals(mActiveButton)) {
					v.setSelected(false);
					mChildToolChangeScreen.setVisibility(View.VISIBLE);
					mChildToolPTZ.setVisibility(View.INVISIBLE);
				    mChildToolResolution.setVisibility(View.INVISIBLE);
					((ImageView) v).setImageResource(R.drawable.style_resolution);
					mActiveButton = null;
				} else {
					// Opening resolution turns PTZ and electronic zoom off and restores the
					// previous active button's icon; the landscape PTZ button is reset whenever
					// another mode was active.
					com.dallalix.mnc.utils.Utils.setPtzEnable(false);
					com.dallalix.mnc.utils.Utils.enlargementEnable = false;

					v.setSelected(true);
					mPortraitChildToolBarFL.setVisibility(View.VISIBLE);

					if (mActiveButton != null) {
						mActiveButton.setSelected(false);
						if (mActiveButton.getId() == R.id.iv_bottom_bar_ptz) {
							ImageView iv = (ImageView) mActiveButton;
							iv.setImageResource(R.drawable.style_ptz);
						}
						mIvLandscapePtz.setSelected(false);
						mIvLandscapePtz.setImageResource(R.drawable.style_ptz);
						if (mActiveButton.getId() == R.id.iv_bottom_bar_electronic_enlargement) {
							((ImageView) mActiveButton).setImageResource(R.drawable.style_electronic_enlargement);
						}
					}
					((ImageView) v).setImageResource(R.drawable.resolution_selected);
					mActiveButton = v;

					mChildToolResolution.setVisibility(View.VISIBLE);
					mChildToolPTZ.setVisibility(View.INVISIBLE);
					mChildToolChangeScreen.setVisibility(View.INVISIBLE);
					// The bar lights the main or sub choice for the selected window right away.
					updateStreamType();
				}
				break;
			case R.id.iv_bottom_bar_ptz:
				// Leaving PTZ also leaves one-window view; the hidden windows are restarted only
				// while playing.
				if (v.equals(mActiveButton)) {
					v.setSelected(false);
					com.dallalix.mnc.utils.Utils.setPtzEnable(false);
					mChildToolResolution.setVisibility(View.INVISIBLE);

					mChildToolPTZ.setVisibility(View.INVISIBLE);
					mChildToolChangeScreen.setVisibility(View.VISIBLE);
					ImageView iv = (ImageView) v;
					iv.setImageResource(R.drawable.style_ptz);

					mIvLandscapePtz.setSelected(false);
					mIvLandscapePtz.setImageResource(R.drawable.style_ptz);

					// 退出PTZ模式，重置分屏显示
					gotoMultiScreen();
					if (Utils.isNowPlaying) {
						new gotoMultiScreenTask().execute();
					}

					mActiveButton = null;

				} else {
					// Entering PTZ turns zoom off and opens the selected window full screen, where
					// PtzController gets its window index if that window is playing.
					v.setSelected(true);
					com.dallalix.mnc.utils.Utils.setPtzEnable(true);
					com.dallalix.mnc.utils.Utils.enlargementEnable = false;

					mPortraitChildToolBarFL.setVisibility(View.VISIBLE);

					if (mActiveButton != null) {
						mActiveButton.setSelected(false);
						if (mActiveButton.getId() == R.id.iv_bottom_bar_resolution) {
							((ImageView) mActiveButton).setImageResource(R.drawable.style_resolution);
						}
						if (mActiveButton.getId() == R.id.iv_bottom_bar_electronic_enlargement) {
							((ImageView) mActiveButton).setImageResource(R.drawable.style_electronic_enlargement);
						}
					}
					// 全屏以进入PTZ模式
					gotoFullScreen(rlWindows[mSelectIndex], true);

					((ImageView) v).setImageResource(R.drawable.ptz_pressed);

					mIvLandscapePtz.setSelected(true);
					mIvLandscapePtz.setImageResource(R.drawable.ptz_pressed);

					mActiveButton = v;

					mChildToolResolution.setVisibility(View.INVISIBLE);
					mChildToolPTZ.setVisibility(View.VISIBLE);
					mChildToolChangeScreen.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.iv_bottom_bar_electronic_enlargement:
				// Leaving electronic zoom returns to the grid, then resets the region to the whole
				// frame recorded by onUpdateNetInfoIndex (for example, 0,0 to 1920,1080 for a
				// 1920x1080 stream) and resets the touch listener's zoom ratio.
				if (v.equals(mActiveButton)) {
					v.setSelected(false);

					mIvLandscapeElectronicEnlargement.setSelected(false);

					Utils.enlargementEnable = false;
					// 退出硬放大模式，重置分屏显示
					gotoMultiScreen();
					if (Utils.isNowPlaying) {
						new gotoMultiScreenTask().execute();
					}

					mPortraitChildToolBarFL.setVisibility(View.VISIBLE);

					MvcSdkRect rect = new MvcSdkRect();
					rect.setM_dwleft(0);
					rect.setM_dwtop(0);
					rect.setM_dwright(Utils.streamWidth[Utils
							.getNowSelectChannel()]);
					rect.setM_dwbottom(Utils.streamHeight[Utils
							.getNowSelectChannel()]);

					PtzController.setDisplayRegion(
							(byte) Utils.getNowSelectChannel(), rect,
							surfaceviews[Utils.getNowSelectChannel()]);
					mLivePreviewTouchListener.initTotalRatio();

					mActiveButton = null;

				} else {
					// Entering electronic zoom turns PTZ off, opens the selected window full
					// screen and hides the child-bar frame; double taps are ignored from then on.
					v.setSelected(true);
					mIvLandscapeElectronicEnlargement.setSelected(true);

					Utils.enlargementEnable = true;
					com.dallalix.mnc.utils.Utils.setPtzEnable(false);
					if (mActiveButton != null) {
						mActiveButton.setSelected(false);
						if (mActiveButton.getId() == R.id.iv_bottom_bar_resolution) {
							((ImageView) mActiveButton)
									.setImageResource(R.drawable.style_resolution);
						}
						if (mActiveButton.getId() == R.id.iv_bottom_bar_ptz) {
							ImageView iv = (ImageView) mActiveButton;
							iv.setImageResource(R.drawable.style_ptz);
						}

						mIvLandscapePtz.setSelected(false);
						mIvLandscapePtz
								.setImageResource(R.drawable.style_ptz);
					}

					// 全屏以进入硬放大模式
					gotoFullScreen(rlWindows[mSelectIndex], true);
					mPortraitChildToolBarFL.setVisibility(View.INVISIBLE);
					mActiveButton = v;
				}
				break;
			case R.id.iv_full_screen:
				if (!Utils.isFastDoubleClick()) {
					// The grid mode in use before full screen is saved unless the mode is already
					// 1, so a double tap can restore it.
					if (mainActivity.mChannelWorkMode != 1) {
						mChannelWorkModeLast = mainActivity.mChannelWorkMode;
					}
					mainActivity.mChannelWorkMode = 1;

					gotoFullScreen(rlWindows[mSelectIndex], true);
					updateWindowState();
				}

				break;
			case R.id.iv_multi_screen:
				if (!Utils.isFastDoubleClick()) {
					// Coming from a mode above CHANNEL_WORK_MODE_FOUR, changePlayDeviceListTask
					// repacks the device map four per page; otherwise the grid is rebuilt and,
					// while playing, the hidden windows are restarted.
					if (mainActivity.mChannelWorkMode > mainActivity.CHANNEL_WORK_MODE_FOUR) {
						mainActivity.mChannelWorkMode = mainActivity.CHANNEL_WORK_MODE_FOUR;
						gotoMultiScreen();
						new changePlayDeviceListTask().execute();
					} else {
						mainActivity.mChannelWorkMode = mainActivity.CHANNEL_WORK_MODE_FOUR;
						gotoMultiScreen();
						if (Utils.isNowPlaying) {
							new gotoMultiScreenTask().execute();
						}

					}
					updateWindowState();
				}

				break;
			case R.id.iv_nine_screen:
				if (!Utils.isFastDoubleClick()) {
					// Nine and sixteen always repack the device map for the new page size, even
					// when that mode was already in use.
					mainActivity.mChannelWorkMode = mainActivity.CHANNEL_WORK_MODE_NINE;
					gotoMultiScreen();
					new changePlayDeviceListTask().execute();
				updateWindowState();
				}
				break;
			case R.id.iv_sixteen_screen:
				if (!Utils.isFastDoubleClick()) {
					mainActivity.mChannelWorkMode = mainActivity.CHANNEL_WORK_MODE_SIXTEEN;
					gotoMultiScreen();
					new changePlayDeviceListTask().execute();
				updateWindowState();
				}
				break;

			case R.id.iv_close_one:
				// Closes only the selected window.
				closeOne(Utils.getNowSelectChannel());
				break;

			case R.id.iv_close_all:
				closeAndRemoveAllLivePreview();
				break;

			case R.id.iv_ptz_amplify:
				// When ptzOperate returns -2, the not-supported message goes to the activity
				// handler; other return values are ignored.
				if (PtzController.ptzOperate(Constant.CAM_COMMAND_ZOOMIN) == -2) {
					mainActivity.mHandler
							.sendEmptyMessage(Constant.MSG_NOT_SUPPORT_PTZ_CONTROL);
				}
				break;

			case R.id.iv_ptz_narrow:
				if (PtzController.ptzOperate(Constant.CAM_COMMAND_ZOOMOUT) == -2) {
					mainActivity.mHandler
							.sendEmptyMessage(Constant.MSG_NOT_SUPPORT_PTZ_CONTROL);
				}
				break;

			case R.id.tv_resolution_better:

				// Choosing main stream does not check the play state here; ChangeStreamTypeTask
				// returns -1 for an empty window and changes nothing.
				if (!mTvResolutionBetter.isSelected()) {
					mTvResolutionBetter.setSelected(true);
					mTvResolutionNormal.setSelected(false);
					new ChangeStreamTypeTask().execute(mainActivity.STREAM_TYPE_MAIN);
				}
				break;

			case R.id.tv_resolution_normal:
				// Sub stream is requested only for a playing window whose device reports more than
				// one stream. With a single stream a toast is shown, and the normal button stays
				// selected.
				if (!mTvResolutionNormal.isSelected()) {
					mTvResolutionBetter.setSelected(false);
					mTvResolutionNormal.setSelected(true);
					if (Utils.playState[Utils.getNowSelectChannel()] == LivePreviewItemContainer.STATE_PLAYING) {
						DeviceInfo deviceinfo = mainActivity.mPlayDeviceListMap
								.get(mPage).get(Utils.getNowSelectChannel());
						if (deviceinfo.getStreamNum() == 1) {
							mainActivity
									.showToastInfo(R.string.current_device_no_have_second_stream);
						} else {
							new ChangeStreamTypeTask().execute(mainActivity.STREAM_TYPE_SUB);
						}
					}
				}
				break;

			default:
				break;
			}
		}
	};
	// 横屏底部全功能栏监听
	private View.OnClickListener landscapetoolbarlistener = new View.OnClickListener() {

		// Landscape versions of the bottom-bar actions; each PTZ or zoom change also updates the
		// matching portrait button.
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// 横屏底部工具栏抓屏、PTZ、声音、录像、对讲、电子放大菜单按钮监听
			case R.id.iv_landscape_fullscreen_capture:
				if (!Utils.isFastDoubleClick()
						&& Utils.isNowPlaying
						&& Utils.playState[Utils.getNowSelectChannel()] == LivePreviewItemContainer.STATE_PLAYING) {
					capture();
				}
				break;

			case R.id.iv_landscape_fullscreen_ptz:
				// Leaving PTZ here keeps the one-window view, unlike the portrait button.
				if (v.equals(mActiveButton)) {
					v.setSelected(false);
					com.dallalix.mnc.utils.Utils.setPtzEnable(false);
					ImageView iv = (ImageView) v;
					iv.setImageResource(R.drawable.style_ptz);

					mIvPTZ.setSelected(false);
					mIvPTZ.setImageResource(R.drawable.style_ptz);

					mActiveButton = null;
				} else {
					// Entering PTZ calls gotoFullScreen, which does nothing when this window is
					// already the full-screen one.
					v.setSelected(true);
					com.dallalix.mnc.utils.Utils.setPtzEnable(true);

					if (mActiveButton != null) {
						mActiveButton.setSelected(false);
					}
					gotoFullScreen(rlWindows[mSelectIndex], true);
					ImageView iv = (ImageView) v;
					iv.setImageResource(R.drawable.ptz_pressed);

					mIvPTZ.setSelected(true);
					mIvPTZ.setImageResource(R.drawable.ptz_pressed);

					mActiveButton = v;

				}
				break;

			case R.id.iv_landscape_fullscreen_sound:
				playAudio();
				break;

			case R.id.iv_landscape_fullscreen_record:
				if (Utils.isNowPlaying
						&& Utils.playState[Utils.getNowSelectChannel()] == LivePreviewItemContainer.STATE_PLAYING) {
					localRecord();
				}
				break;

			case R.id.iv_landscape_fullscreen_electronic_enlargment:
				// Leaving zoom resets the display region to the full frame, as the portrait button
				// does, but keeps the current layout.
				if (v.equals(mActiveButton)) {
					v.setSelected(false);

					Utils.enlargementEnable = false;

					MvcSdkRect rect = new MvcSdkRect();
					rect.setM_dwleft(0);
					rect.setM_dwtop(0);
					rect.setM_dwright(Utils.streamWidth[Utils.getNowSelectChannel()]);
					rect.setM_dwbottom(Utils.streamHeight[Utils.getNowSelectChannel()]);

					PtzController.setDisplayRegion((byte) Utils.getNowSelectChannel(),rect, surfaceviews[Utils.getNowSelectChannel()]);
					mLivePreviewTouchListener.initTotalRatio();

					mActiveButton = null;

				} else {
					// Entering zoom only changes the flags and buttons; the landscape bar is made
					// visible only while one window fills the screen.
					v.setSelected(true);

					Utils.enlargementEnable = true;
					com.dallalix.mnc.utils.Utils.setPtzEnable(false);
					if (mActiveButton != null) {
						mActiveButton.setSelected(false);
						if (mActiveButton.getId() == R.id.iv_bottom_bar_resolution) {
							((ImageView) mActiveButton)
									.setImageResource(R.drawable.style_resolution);
						}

						mIvPTZ.setSelected(false);
						mIvPTZ.setImageResource(R.drawable.style_ptz);

						mIvLandscapePtz.setSelected(false);
						mIvLandscapePtz.setImageResource(R.drawable.style_ptz);
					}
					mActiveButton = v;
				}
				break;

			case R.id.iv_landscape_fullscreen_talkback:
				if (mainActivity.mPlayDeviceListMap != null
						&& mainActivity.mPlayDeviceListMap.size() > 0) {
					talkback();
				}

				break;
			default:
				break;
			}

		}
	};

	// 单画面下切换到相邻通道
	private void changeChannelVideo(int prePlayChannelPage, int channelWorkMode,
			int prePlayChannelIndex, int nextPlayChannelIndex) {
		// Maps a global channel to a window and a page: for example, channel 6 in four-window mode
		// is window 6 % 4 = 2 on page 1, since 6 / 4 is integer division giving 1 before Math.ceil
		// receives it.
		int nextPlayWindowIndex = nextPlayChannelIndex % channelWorkMode;
		int nextPlayPage = (int) Math.ceil(nextPlayChannelIndex / channelWorkMode);
		// mPage changes at once, before the background task has stopped the old channel.
		mPage = nextPlayPage;

		// prePlayChannelIndex is the old channel's window; its views are hidden, the new window's
		// are shown, and the group moves to that single window.
		surfaceviews[prePlayChannelIndex].setVisibility(View.GONE);
		llGLsurfaceviews[prePlayChannelIndex].setVisibility(View.GONE);
		rlWindows[prePlayChannelIndex].setVisibility(View.GONE);

		rlWindows[nextPlayWindowIndex].setVisibility(View.VISIBLE);
		llGLsurfaceviews[nextPlayWindowIndex].setVisibility(View.VISIBLE);
		surfaceviews[nextPlayWindowIndex].setVisibility(View.VISIBLE);

		mLivePreviewGroup.setChannelWorkMode(1);
		mLivePreviewGroup.setToScreen(nextPlayWindowIndex);

		// Blocks further channel flings until the task's onPostExecute clears it.
		mFlingChangeChannelFlag = true;
		new ChangeChannelVideoTask().execute(prePlayChannelPage, prePlayChannelIndex,
				nextPlayPage, nextPlayWindowIndex);

		// Button states are refreshed through the handler.
		updateStateHandler.sendEmptyMessage(Constant.MSG_UPDATE_STREAM_RECORD_STATE);
	}

	/**
	 * Shows a byte total supplied by the caller in the traffic label, in MB or KB as bytes2kb
	 * decides.
	 */
	public void showPlayDataTrafficInfo(long data) {
		mTvPlayDataTrafficInfo.setText(String.format(
				StrTotalPlayDataTrafficInfo, bytes2kb(data)));
	}

	public void changePlayListMap() {
		// Collects all devices in the map's iteration order; windows within a page come in
		// ascending key order, since each page is a TreeMap.
		List<DeviceInfo> tempPlayDeviceList = new ArrayList<DeviceInfo>();

		Iterator<Entry<Integer, TreeMap<Integer, DeviceInfo>>> tempIter = mainActivity.mPlayDeviceListMap
				.entrySet().iterator();
		while (tempIter.hasNext()) {
			Map.Entry<Integer, TreeMap<Integer, DeviceInfo>> entry = tempIter
					.next();
			Integer i = entry.getKey();
			TreeMap<Integer, DeviceInfo> tempMapDeviceInfo = mainActivity.mPlayDeviceListMap
					.get(i);
			Iterator<Entry<Integer, DeviceInfo>> tempDeviceInfoIter = tempMapDeviceInfo
					.entrySet().iterator();
			while (tempDeviceInfoIter.hasNext()) {
				Map.Entry<Integer, DeviceInfo> deviceinfoEntry = tempDeviceInfoIter
						.next();
				tempPlayDeviceList.add(deviceinfoEntry.getValue());
			}
		}

		// Refills the map with mChannelWorkMode devices per page, from window 0 up. Example: 10
		// devices in four-window mode give pages 0 and 1 of four and page 2 of two, so mTotalPage
		// is 3; no devices give an empty map and mTotalPage 1.
		mainActivity.mPlayDeviceListMap.clear();
		mPage = 0;
		int pageIndex = 0;
		int windowIndex = 0;
		for (int i = 0; i < tempPlayDeviceList.size(); i++) {
			if (windowIndex == mainActivity.mChannelWorkMode) {
				windowIndex = 0;
				pageIndex++;
			}

			DeviceInfo tempDeviceInfo = tempPlayDeviceList.get(i);
			// A page's TreeMap is created when its window 0 is filled; later windows are added to
			// that page.
			if (windowIndex == 0) {
				TreeMap<Integer, DeviceInfo> hashMapDeviceInfo = new TreeMap<Integer, DeviceInfo>();
				hashMapDeviceInfo.put(windowIndex, tempDeviceInfo);
				mainActivity.mPlayDeviceListMap.put(pageIndex, hashMapDeviceInfo);
			} else {
				mainActivity.mPlayDeviceListMap.get(pageIndex).put(windowIndex, tempDeviceInfo);
			}
			windowIndex++;
		}

		mainActivity.mTotalPage = pageIndex + 1;
	}

	/**
	 * Stops one window off the UI thread, then removes it from the current page and shows it as
	 * empty.
	 */
	class CloseOneTask extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected Integer doInBackground(Integer... args) {
			int windowId = args[0];

			if (Utils.localRecordState[windowId] == 1) {
				LocalRecordStop(windowId);
			}
			if (Utils.volumeState[windowId] == 1) {
				deviceInfoManage.stopAudio(windowId);
			}
			// Talkback is checked on the selected channel; closeOne is only called with that
			// channel.
			if (Utils.talkbackState[Utils.getNowSelectChannel()] == 1) {
				int deviceId = mainActivity.mPlayDeviceListMap.get(mPage).get(Utils.getNowSelectChannel()).getDeviceId();
                deviceInfoManage.stopAudioCall(Utils.getNowSelectChannel(),deviceId);
                deviceInfoManage.closeCapureAudio(Utils.getNowSelectChannel());
            }

            // stopPlay comes after the window's recording, audio and talkback are released.
            deviceInfoManage.stopPlay(windowId);
			return windowId;
		}

		@Override
		protected void onPostExecute(Integer windowId) {
			// The window's entry is removed from the current page, so the map no longer lists a
			// device there.
			TreeMap<Integer, DeviceInfo> mapDeviceInfo = mainActivity.mPlayDeviceListMap.get(mPage);
			if (mapDeviceInfo != null) {
				mapDeviceInfo.remove(windowId);
			}

			Utils.playState[windowId] = LivePreviewItemContainer.STATE_EMPTY;
			Utils.localRecordState[windowId] = 0;

			updateRecordState();

			mIvVolume.setImageResource(R.drawable.style_volume_off);
			mIvLandscapeSound.setImageResource(R.drawable.style_volume_off);
			mIvTalkBack.setImageResource(R.drawable.style_talkback_off);
			mIvLandscapeTalkBack.setImageResource(R.drawable.style_talkback_off);

			// The container shows the empty state for its global channel number.
			rlWindows[windowId].setDeviceInfo(mPage * mainActivity.mChannelWorkMode + windowId, mainActivity.mChannelWorkMode);

			super.onPostExecute(windowId);
		}
	}

	/**
	 * Stops the current page's streams: only the selected window in one-window view, otherwise
	 * every window on the page, releasing recording, audio and talkback first. Other pages are not
	 * touched.
	 */
	class CloseAllPreviewTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... args) {
			if (mainActivity.mPlayDeviceListMap != null) {
				TreeMap<Integer, DeviceInfo> mapDeviceInfo = mainActivity.mPlayDeviceListMap
						.get(mPage);
				if (mapDeviceInfo != null) {
					if (mSingleChannel) {
						if (Utils.localRecordState[Utils.getNowSelectChannel()]== 1) {
							LocalRecordStop(Utils.getNowSelectChannel());
						}
						if (Utils.volumeState[Utils.getNowSelectChannel()] == 1) {
							deviceInfoManage.stopAudio(Utils.getNowSelectChannel());
						}
						if (Utils.talkbackState[Utils.getNowSelectChannel()] == 1) {
							int deviceId = mainActivity.mPlayDeviceListMap.get(mPage).get(Utils.getNowSelectChannel()).getDeviceId();
                            deviceInfoManage.stopAudioCall(Utils.getNowSelectChannel(),deviceId);
                            deviceInfoManage.closeCapureAudio(Utils.getNowSelectChannel());
                        }
						deviceInfoManage.stopPlay(Utils.getNowSelectChannel());
					} else {
						Iterator<Entry<Integer, DeviceInfo>> iter = mapDeviceInfo.entrySet().iterator();
						while (iter.hasNext()) {
							Entry<Integer, DeviceInfo> entry = iter.next();
							Integer i = entry.getKey();
							if (Utils.localRecordState[i] == 1) {
								LocalRecordStop(i);
							}
							if (Utils.volumeState[i] == 1) {
								deviceInfoManage.stopAudio(i);
							}
							if (Utils.talkbackState[i] == 1) {
								int deviceId = mainActivity.mPlayDeviceListMap.get(mPage).get(i).getDeviceId();
								deviceInfoManage.stopAudioCall(i, deviceId);
								deviceInfoManage.closeCapureAudio(i);
							}
							deviceInfoManage.stopPlay(i);
						}
					}

					// The manager's list of network-info threads is cleared after the stops.
					deviceInfoManage.mNetInfoThreads.clear();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Back on the UI thread, page, page count and channel total are reset and every window
			// is shown idle; the device map is kept.
			mPage = 0;
			totalPage = 1;
			mPageIndicatorGroup.removeAllViews();
			updatePageIndicator(totalPage);

			currentTotalChannel=0;

			for (int i = 0; i < rlWindows.length; i++) {
				Utils.playState[i] = LivePreviewItemContainer.STATE_EMPTY;
			}
			updateWindowState();
			updateRecordState();

			// 重置播放状态
			for (int i = 0; i < rlWindows.length; i++) {
				ivWindowCenter[i].setVisibility(View.VISIBLE);
				ivPreviewBgWindows[i].setVisibility(View.VISIBLE);
				tvPlayInfo[i].setText(strLiveView);
			}

			if (mActiveButton != null&& mActiveButton.getId() == R.id.iv_bottom_bar_ptz) {
				ImageView iv = (ImageView) mActiveButton;
				iv.setImageResource(R.drawable.style_ptz);
				mActiveButton = null;
			}
			if (mActiveButton != null && mActiveButton.getId() == R.id.iv_landscape_fullscreen_ptz) {
				ImageView iv = (ImageView) mActiveButton;
				iv.setImageResource(R.drawable.style_ptz);
				mActiveButton = null;
			}

			Utils.setPtzEnable(false);

			if (mActiveButton != null&& mActiveButton.getId() == R.id.iv_bottom_bar_electronic_enlargement) {
				ImageView iv = (ImageView) mActiveButton;
				iv.setImageResource(R.drawable.style_electronic_enlargement);
			}

			mIvVolume.setImageResource(R.drawable.style_volume_off);
			mIvLandscapeSound.setImageResource(R.drawable.style_volume_off);

			mIvTalkBack.setImageResource(R.drawable.style_talkback_off);
			mIvLandscapeTalkBack.setImageResource(R.drawable.style_talkback_off);

			Utils.enlargementEnable = false;
		}
	}

	/**
	 * Runs the same stop sequence as CloseAllPreviewTask; its onPostExecute also clears the sound
	 * flags and the device map and marks playback as inactive.
	 */
	class CloseAndRemoveAllPreviewTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... args) {
			if (mainActivity.mPlayDeviceListMap != null) {
				TreeMap<Integer, DeviceInfo> mapDeviceInfo = mainActivity.mPlayDeviceListMap
						.get(mPage);
				if (mapDeviceInfo != null) {
					if (mSingleChannel) {
						if (Utils.localRecordState[Utils.getNowSelectChannel()]== 1) {
							LocalRecordStop(Utils.getNowSelectChannel());
						}
						if (Utils.volumeState[Utils.getNowSelectChannel()] == 1) {
							deviceInfoManage.stopAudio(Utils.getNowSelectChannel());
						}
						if (Utils.talkbackState[Utils.getNowSelectChannel()] == 1) {
							int deviceId = mainActivity.mPlayDeviceListMap.get(mPage).get(Utils.getNowSelectChannel()).getDeviceId();
                            deviceInfoManage.stopAudioCall(Utils.getNowSelectChannel(),deviceId);
                            deviceInfoManage.closeCapureAudio(Utils.getNowSelectChannel());
                        }
						deviceInfoManage.stopPlay(Utils.getNowSelectChannel());
					} else {
						Iterator<Entry<Integer, DeviceInfo>> iter = mapDeviceInfo.entrySet().iterator();
						while (iter.hasNext()) {
							Entry<Integer, DeviceInfo> entry = iter.next();
							Integer i = entry.getKey();
							if (Utils.localRecordState[i] == 1) {
								LocalRecordStop(i);
							}
							if (Utils.volumeState[i] == 1) {
								deviceInfoManage.stopAudio(i);
							}
							if (Utils.talkbackState[i] == 1) {
								int deviceId = mainActivity.mPlayDeviceListMap.get(mPage).get(i).getDeviceId();
								deviceInfoManage.stopAudioCall(i, deviceId);
								deviceInfoManage.closeCapureAudio(i);
							}
							deviceInfoManage.stopPlay(i);
						}
					}

					deviceInfoManage.mNetInfoThreads.clear();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			mPage = 0;
			totalPage = 1;
			mPageIndicatorGroup.removeAllViews();
			updatePageIndicator(totalPage);

			currentTotalChannel=0;

			for (int i = 0; i < rlWindows.length; i++) {
				Utils.playState[i] = LivePreviewItemContainer.STATE_EMPTY;
			}

			// The shared sound flags are reset, so the next playback starts with sound off.
			for (int i = 0; i < rlWindows.length; i++) {
				Utils.volumeState[i] = 0;
			}

			mainActivity.mPlayDeviceListMap.clear();

			updateWindowState();
			updateRecordState();

			// 重置播放状态
			for (int i = 0; i < rlWindows.length; i++) {
				ivWindowCenter[i].setVisibility(View.VISIBLE);
				ivPreviewBgWindows[i].setVisibility(View.VISIBLE);
				tvPlayInfo[i].setText(strLiveView);
			}

			if (mActiveButton != null&& mActiveButton.getId() == R.id.iv_bottom_bar_ptz) {
				ImageView iv = (ImageView) mActiveButton;
				iv.setImageResource(R.drawable.style_ptz);
				mActiveButton = null;
			}
			if (mActiveButton != null
					&& mActiveButton.getId() == R.id.iv_landscape_fullscreen_ptz) {
				ImageView iv = (ImageView) mActiveButton;
				iv.setImageResource(R.drawable.style_ptz);
				mActiveButton = null;
			}

			Utils.setPtzEnable(false);

			mIvVolume.setImageResource(R.drawable.style_volume_off);
			mIvLandscapeSound.setImageResource(R.drawable.style_volume_off);

			mIvTalkBack.setImageResource(R.drawable.style_talkback_off);
			mIvLandscapeTalkBack.setImageResource(R.drawable.style_talkback_off);

			if (mActiveButton != null
					&& mActiveButton.getId() == R.id.iv_bottom_bar_electronic_enlargement) {
				ImageView iv = (ImageView) mActiveButton;
				iv.setImageResource(R.drawable.style_electronic_enlargement);

			}
			Utils.enlargementEnable = false;

			// From here on, the close and layout paths skip their stop and start tasks until
			// playback is started again.
			Utils.isNowPlaying = false;
		}
	}

	/**
	 * Stops the recordings and streams of the current page without any audio or talkback calls,
	 * then resets pages and windows; tool modes and button icons are left unchanged.
	 */
	class DisconnectCloseAllPreviewTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... args) {
			if (mainActivity.mPlayDeviceListMap != null) {
				TreeMap<Integer, DeviceInfo> mapDeviceInfo = mainActivity.mPlayDeviceListMap.get(mPage);
				if (mapDeviceInfo != null) {
					if (mSingleChannel) {
						if (Utils.localRecordState[Utils.getNowSelectChannel()]== 1) {
							LocalRecordStop(Utils.getNowSelectChannel());
						}
						deviceInfoManage.stopPlay(Utils.getNowSelectChannel());
					} else {
						Iterator<Entry<Integer, DeviceInfo>> iter = mapDeviceInfo
								.entrySet().iterator();
						while (iter.hasNext()) {
							Entry<Integer, DeviceInfo> entry = iter.next();
							Integer i = entry.getKey();
							if (Utils.localRecordState[i] == 1) {
								LocalRecordStop(i);
							}
							deviceInfoManage.stopPlay(i);
						}
					}
					deviceInfoManage.mNetInfoThreads.clear();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			mPage = 0;
			totalPage = 1;
			mPageIndicatorGroup.removeAllViews();
			updatePageIndicator(totalPage);

			for (int i = 0; i < rlWindows.length; i++) {
				Utils.playState[i] = LivePreviewItemContainer.STATE_EMPTY;
			}

			updateWindowState();
			updateRecordState();

			// 重置播放状态
			for (int i = 0; i < rlWindows.length; i++) {
				ivWindowCenter[i].setVisibility(View.VISIBLE);
				ivPreviewBgWindows[i].setVisibility(View.VISIBLE);
				tvPlayInfo[i].setText(strLiveView);
			}
		}
	}

	// 界面不可见时关闭预览
	public void onPauseCloseAllLivePreview() {
		// Only while playing, and only for the current page: its window keys are copied into a
		// list on the UI thread and handed to onPauseCloseAllPreviewTask. Utils.isNowPlaying stays
		// true.
		if (Utils.isNowPlaying && mainActivity.mPlayDeviceListMap != null) {
			List<Integer> tempPauseList = new ArrayList<Integer>();

			TreeMap<Integer, DeviceInfo> mapDeviceInfo = mainActivity.mPlayDeviceListMap.get(mPage);
			if (mapDeviceInfo != null) {
				Iterator<Entry<Integer, DeviceInfo>> iter = mapDeviceInfo.entrySet().iterator();
				while (iter.hasNext()) {
					Entry<Integer, DeviceInfo> entry = iter.next();
					Integer i = entry.getKey();
					tempPauseList.add(i);
				}
				new onPauseCloseAllPreviewTask().execute(tempPauseList);
			}
		}
	}

	/**
	 * Applies the same orientation layout as configurationChanged, without the zoom part, then
	 * returns to the grid for modes of CHANNEL_WORK_MODE_FOUR and up and clears resolution or PTZ
	 * modes.
	 */
	private void resumeMultiScreen(){
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.v(TAG, "Activity LANDSCAPE");
			getActivity().getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			com.dallalix.mnc.utils.Utils.setScreenWidth(metrics.widthPixels);
			com.dallalix.mnc.utils.Utils.setScreenHeight(metrics.heightPixels);

			Log.v(TAG, "LivePreFragment LANDSCAPE");
			mIsLandScape = true;

			if (!mSingleChannel) {
				mLPlayChannelInfo.setVisibility(View.VISIBLE);
			}

			if (com.dallalix.mnc.utils.Utils.isPtzEnable()) {
				mActiveButton = mIvLandscapePtz;
			}

			mLinearLayoutTitleTopBar.setVisibility(View.GONE);
			mIvTopBarDivider.setVisibility(View.GONE);

			mLlDeleteWindow.setVisibility(View.GONE);//横屏时隐藏拖动提示
			mPortraitChildToolBar.setVisibility(View.INVISIBLE);//横屏时隐藏子菜单
			mPortraitBottomBar.setVisibility(View.INVISIBLE);//横屏时隐藏底部功能栏
			mTvDeviceAliasName.setVisibility(View.GONE);//横屏时隐藏设备别名

			ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
			params.width = com.dallalix.mnc.utils.Utils.getScreenWidth();
			params.height = com.dallalix.mnc.utils.Utils.getScreenHeight();

			rootLayout.setLayoutParams(params);

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.v(TAG, "Activity PORTRAIT");
			getActivity().getWindow().setFlags( ~WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			com.dallalix.mnc.utils.Utils.setScreenWidth(metrics.widthPixels);
			com.dallalix.mnc.utils.Utils.setScreenHeight(metrics.heightPixels);

			Log.v(TAG, "LivePreFragment PORTRAIT");
			mIsLandScape = false;
			mLPlayChannelInfo.setVisibility(View.GONE);

			mTvDeviceAliasName.setVisibility(View.VISIBLE);
			mLinearLayoutTitleTopBar.setVisibility(View.VISIBLE);
			mIvTopBarDivider.setVisibility(View.VISIBLE);

			mLlDeleteWindow.setVisibility(View.INVISIBLE);//竖屏显示拖动提示
			mLandscapeToolBar.setVisibility(View.GONE);//竖屏下横屏模式隐藏
			mPortraitChildToolBar.setVisibility(View.VISIBLE);//竖屏显示子菜单
			mPortraitBottomBar.setVisibility(View.VISIBLE);//竖屏显示底部功能栏

			mChildToolResolution.setVisibility(View.INVISIBLE);
			mChildToolPTZ.setVisibility(View.INVISIBLE);
			mChildToolChangeScreen.setVisibility(View.INVISIBLE);

			if(com.dallalix.mnc.utils.Utils.isPtzEnable()) {
				mChildToolPTZ.setVisibility(View.VISIBLE);
				mActiveButton = mIvPTZ;
				mIvResolution.setSelected(false);
				mIvResolution.setImageResource(R.drawable.style_resolution);
			}

			if(mIvResolution.isSelected()){
				mChildToolResolution.setVisibility(View.VISIBLE);
			}

			if(!com.dallalix.mnc.utils.Utils.isPtzEnable() && !mIvResolution.isSelected()){
				mChildToolChangeScreen.setVisibility(View.VISIBLE);
			}



			ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
			params.width = com.dallalix.mnc.utils.Utils.getScreenWidth();
			params.height = (int)(params.width*com.dallalix.mnc.utils.Utils.windowAspectRatio);
			rootLayout.setLayoutParams(params);
		}

		// Below CHANNEL_WORK_MODE_FOUR, mFullContainer and mSingleChannel keep their values;
		// onResume then calls gotoSingleScreen when the mode is 1.
		if (mainActivity.mChannelWorkMode >= mainActivity.CHANNEL_WORK_MODE_FOUR) {
			gotoScreen(mainActivity.mChannelWorkMode);

			mPageIndicatorGroup.setVisibility(View.VISIBLE);
			mFullContainer = -1;
			mSingleChannel = false;
		}

		if (mActiveButton != null&& mActiveButton.getId() == R.id.iv_bottom_bar_resolution) {
			ImageView iv = (ImageView) mActiveButton;
			iv.setImageResource(R.drawable.style_resolution);
			iv.setSelected(false);
			mActiveButton = null;
		}

		if (mActiveButton != null&& mActiveButton.getId() == R.id.iv_bottom_bar_ptz) {
			ImageView iv = (ImageView) mActiveButton;
			iv.setImageResource(R.drawable.style_ptz);

			mIvLandscapePtz.setSelected(false);
			mIvLandscapePtz.setImageResource(R.drawable.style_ptz);

			com.dallalix.mnc.utils.Utils.setPtzEnable(false);
			mActiveButton = null;
		}

		if (mActiveButton != null && mActiveButton.getId() == R.id.iv_landscape_fullscreen_ptz) {
			ImageView iv = (ImageView) mActiveButton;
			iv.setImageResource(R.drawable.style_ptz);

			mIvPTZ.setSelected(false);
			mIvPTZ.setImageResource(R.drawable.style_ptz);

			com.dallalix.mnc.utils.Utils.setPtzEnable(false);
			mActiveButton = null;
		}

		mChildToolChangeScreen.setVisibility(View.VISIBLE);
		mChildToolPTZ.setVisibility(View.INVISIBLE);
		mChildToolResolution.setVisibility(View.INVISIBLE);

		if(mIsLandScape){
			mLPlayChannelInfo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Starts playback off the UI thread from the list built in playLivePreview.
	 */
	class PlayTask extends AsyncTask<List, Void, Void> {
		@Override
		protected Void doInBackground(List... args) {

			List devicelist = args[0];

			// In one-window view only the selected window's device on the current page is started,
			// and the prepared list is not used.
			if (mSingleChannel) {
				if (mainActivity.mPlayDeviceListMap.get(mPage) != null) {
					Iterator<Entry<Integer, DeviceInfo>> iter = mainActivity.mPlayDeviceListMap.get(mPage).entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<Integer, DeviceInfo> entry = iter.next();
						Integer i = entry.getKey();
						if (i == Utils.getNowSelectChannel()) {
							DeviceInfo deviceInfo = entry.getValue();
							deviceInfoManage.startPlay(deviceInfo.getDeviceId(),deviceInfo.getStreamType(), i,surfaceviews[i]);
						}
					}
				}
			} else {

				// Otherwise each {window, deviceId, streamType} entry starts on the renderer of
				// its window.
				for (int i = 0; i < devicelist.size(); i++) {

					int[] deviceArray = (int[]) devicelist.get(i);

					deviceInfoManage.startPlay(deviceArray[1], deviceArray[2],deviceArray[0], surfaceviews[deviceArray[0]]);

				}
			}

			// Sound is restarted on the selected window if the shared flag is on.
			if (Utils.volumeState[Utils.getNowSelectChannel()] == 1) {
				deviceInfoManage.startAudio(Utils.getNowSelectChannel());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}
	}

	/**
	 * Moves playback one page forward: stops every device of the previous page, waits, then starts
	 * the new page's devices. Both pages use window keys from 0, so the same renderers are reused
	 * and the old streams are stopped first.
	 */
	class LeftFlingPageTask extends AsyncTask<Integer, Void, Integer> {
		@Override
		protected Integer doInBackground(Integer... args) {
			int page = args[0];
			Log.v("vsmc", "LeftFlingPageTask--page=" + page);
			// page is the new page, so page - 1 is the page being left; its map entry must exist.
			TreeMap<Integer, DeviceInfo> premapDeviceInfo = mainActivity.mPlayDeviceListMap.get(page - 1);
			Iterator<Entry<Integer, DeviceInfo>> preiter = premapDeviceInfo.entrySet().iterator();
			while (preiter.hasNext()) {
				Map.Entry<Integer, DeviceInfo> entry = preiter.next();
				Integer i = entry.getKey();
				if (Utils.localRecordState[i] == 1) {
					LocalRecordStop(i);
				}
				if (Utils.volumeState[i] == 1) {
					deviceInfoManage.stopAudio(i);
				}
				if (Utils.talkbackState[i] == 1) {
					int deviceId =  entry.getValue().getDeviceId();
					deviceInfoManage.stopAudioCall(i, deviceId);
					deviceInfoManage.closeCapureAudio(i);
				}

				deviceInfoManage.stopPlay(i);
			}

			// 等待前页播放资源关闭
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			TreeMap<Integer, DeviceInfo> nextmapDeviceInfo = mainActivity.mPlayDeviceListMap.get(page);
			Iterator<Entry<Integer, DeviceInfo>> nextiter = nextmapDeviceInfo.entrySet().iterator();
			while (nextiter.hasNext()) {
				Map.Entry<Integer, DeviceInfo> entry = nextiter.next();
				Integer i = entry.getKey();
				DeviceInfo deviceInfo = entry.getValue();

				deviceInfoManage.startPlay(deviceInfo.getDeviceId(),
						deviceInfo.getStreamType(), i, surfaceviews[i]);
			}
			return page;
		}

		@Override
		protected void onPostExecute(Integer page) {
			super.onPostExecute(page);

			// Containers are relabelled for the new page, then another left fling is allowed.
			updateWindowState();

			mFlingLeftFlag = false;
		}
	}

	/**
	 * Mirror of LeftFlingPageTask: stops page + 1, waits, starts the new page, then refreshes
	 * recording icons and windows and allows another right fling.
	 */
	class RightFlingPageTask extends AsyncTask<Integer, Void, Void> {
		@Override
		protected Void doInBackground(Integer... args) {
			int page = args[0];
			TreeMap<Integer, DeviceInfo> premapDeviceInfo = mainActivity.mPlayDeviceListMap.get(page + 1);
			Iterator<Entry<Integer, DeviceInfo>> preiter = premapDeviceInfo.entrySet().iterator();
			while (preiter.hasNext()) {
				Map.Entry<Integer, DeviceInfo> entry = preiter.next();
				Integer i = entry.getKey();
				if (Utils.localRecordState[i] == 1) {
					LocalRecordStop(i);
				}
				if (Utils.volumeState[i] == 1) {
					deviceInfoManage.stopAudio(i);
				}
				if (Utils.talkbackState[i] == 1) {
					int deviceId =  entry.getValue().getDeviceId();
					deviceInfoManage.stopAudioCall(i, deviceId);
					deviceInfoManage.closeCapureAudio(i);
				}

				deviceInfoManage.stopPlay(i);
			}

			// 等待前页播放资源关闭
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			TreeMap<Integer, DeviceInfo> nextmapDeviceInfo = mainActivity.mPlayDeviceListMap.get(page);
			Iterator<Entry<Integer, DeviceInfo>> nextiter = nextmapDeviceInfo.entrySet().iterator();
			while (nextiter.hasNext()) {
				Map.Entry<Integer, DeviceInfo> entry = nextiter.next();
				Integer i = entry.getKey();
				DeviceInfo deviceInfo = entry.getValue();

				deviceInfoManage.startPlay(deviceInfo.getDeviceId(),
						deviceInfo.getStreamType(), i, surfaceviews[i]);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			for (int i = 0; i < rlWindows.length; i++) {
				rlWindows[i].updateRecordingIcon();
			}

			updateWindowState();

			mFlingRightFlag = false;
			super.onPostExecute(result);
		}
	}

	/**
	 * Stops every window of the current page except mSelectIndex, releasing its recording, audio
	 * and talkback first; the kept window goes on playing.
	 */
	class gotoFullScreenTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... args) {
			TreeMap<Integer, DeviceInfo> mapDeviceInfo = mainActivity.mPlayDeviceListMap.get(mPage);
			if (mapDeviceInfo != null) {
				Iterator<Entry<Integer, DeviceInfo>> iter = mapDeviceInfo	.entrySet().iterator();
				while (iter.hasNext()) {
					Entry<Integer, DeviceInfo> entry = iter.next();
					Integer i = entry.getKey();
					// The Integer key is unboxed for the comparison, so this is a numeric test.
					if (i != mSelectIndex) {
						if (Utils.localRecordState[i] == 1) {
							LocalRecordStop(i);
						}
						if (Utils.volumeState[i] == 1) {
							deviceInfoManage.stopAudio(i);
						}

						if (Utils.talkbackState[i] == 1) {
							int deviceId = entry.getValue().getDeviceId();
							deviceInfoManage.stopAudioCall(i, deviceId);
							deviceInfoManage.closeCapureAudio(i);
						}

						deviceInfoManage.stopPlay(i);
					}
				}
			}
			return null;
		}
	}

	/**
	 * Restarts every window of the current page except mSelectIndex, which was never stopped;
	 * onPostExecute puts those windows into the prepare look until their statistics arrive.
	 */
	class gotoMultiScreenTask extends AsyncTask<Void, Void, TreeMap<Integer, DeviceInfo>> {
		@Override
		protected TreeMap<Integer, DeviceInfo> doInBackground(Void... args) {
			TreeMap<Integer, DeviceInfo> mapDeviceInfo = mainActivity.mPlayDeviceListMap
					.get(mPage);
			if (mapDeviceInfo != null) {
				Iterator<Entry<Integer, DeviceInfo>> iter = mapDeviceInfo
						.entrySet().iterator();
				while (iter.hasNext()) {
					Entry<Integer, DeviceInfo> entry = iter.next();
					Integer i = entry.getKey();
					DeviceInfo deviceInfo = entry.getValue();

					if (i != mSelectIndex) {
						deviceInfoManage.startPlay(deviceInfo.getDeviceId(),
								deviceInfo.getStreamType(), i,
								surfaceviews[i]);
					}
				}
			}
			return mapDeviceInfo;
		}

		@Override
		protected void onPostExecute(TreeMap<Integer, DeviceInfo> mapdeviceInfos) {
			super.onPostExecute(mapdeviceInfos);
			if (mapdeviceInfos != null) {
				Iterator<Entry<Integer, DeviceInfo>> iter = mapdeviceInfos
						.entrySet().iterator();
				while (iter.hasNext()) {
					Entry<Integer, DeviceInfo> entry = iter.next();
					Integer i = entry.getKey();
					if (i != mSelectIndex) {
						startPlayPrepare(i);
					}
				}
			}
		}
	}

	/**
	 * Repacks the device map after a layout-count change. It stops the current page (only the
	 * selected window in one-window view), rebuilds the pages with changePlayListMap, which resets
	 * mPage to 0, and starts the devices of that first page.
	 */
	class changePlayDeviceListTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... args) {
			if (!mainActivity.mPlayDeviceListMap.isEmpty()) {
				TreeMap<Integer, DeviceInfo> mapDeviceInfo = mainActivity.mPlayDeviceListMap.get(mPage);
				if (mapDeviceInfo != null) {
					if (mSingleChannel) {
						if (Utils.localRecordState[Utils.getNowSelectChannel()]== 1) {
							LocalRecordStop(Utils.getNowSelectChannel());
						}
						if (Utils.volumeState[Utils.getNowSelectChannel()] == 1) {
							deviceInfoManage.stopAudio(Utils.getNowSelectChannel());
						}
						if (Utils.talkbackState[Utils.getNowSelectChannel()] == 1) {
							int deviceId = mainActivity.mPlayDeviceListMap.get(mPage).get(Utils.getNowSelectChannel()).getDeviceId();
                            deviceInfoManage.stopAudioCall(Utils.getNowSelectChannel(),deviceId);
                            deviceInfoManage.closeCapureAudio(Utils.getNowSelectChannel());
                        }
						deviceInfoManage.stopPlay(Utils.getNowSelectChannel());
					}
					//多画面下点击切换
					else{
						Iterator<Entry<Integer, DeviceInfo>> iter = mapDeviceInfo
								.entrySet().iterator();
						while (iter.hasNext()) {
							Entry<Integer, DeviceInfo> entry = iter.next();
							Integer i = entry.getKey();
							if (Utils.localRecordState[i] == 1) {
								LocalRecordStop(i);
							}
							if (Utils.volumeState[i] == 1) {
								deviceInfoManage.stopAudio(i);
							}
							if (Utils.talkbackState[i] == 1) {
								int deviceId = entry.getValue().getDeviceId();
                                deviceInfoManage.stopAudioCall(i, deviceId);
                                deviceInfoManage.closeCapureAudio(i);
                            }
							deviceInfoManage.stopPlay(i);
						}
					}

					deviceInfoManage.mNetInfoThreads.clear();
				}


				// changePlayListMap runs on the background thread and replaces the activity's map
				// contents; totalPage takes the new count.
				changePlayListMap();
				totalPage = mainActivity.mTotalPage;

				if (mainActivity.mPlayDeviceListMap.get(mPage)!= null) {
					Iterator<Entry<Integer, DeviceInfo>> iter = mainActivity.mPlayDeviceListMap.get(mPage).entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<Integer, DeviceInfo> entry = iter.next();
						Integer i = entry.getKey();
						DeviceInfo deviceInfo = entry.getValue();
						deviceInfoManage.startPlay(deviceInfo.getDeviceId(),deviceInfo.getStreamType(), i,surfaceviews[i]);
					}
					// Sound is started again on the selected window if the shared flag is on.
					if (Utils.volumeState[Utils.getNowSelectChannel()] == 1) {
						deviceInfoManage.startAudio(Utils.getNowSelectChannel());
					}
				}
			}
			return null;
		}


		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dots are rebuilt for the new page count, windows relabelled and buttons refreshed;
			// the volume icon is only turned on here, never off.
			mPageIndicatorGroup.removeAllViews();
			updatePageIndicator(totalPage);

			updateWindowState();

			updateStreamType();
			updateRecordState();
			updateTalkBackState();
			if (Utils.volumeState[Utils.getNowSelectChannel()] == 1) {
				mIvVolume.setImageResource(R.drawable.style_volume_on);
				mIvLandscapeSound.setImageResource(R.drawable.style_volume_on);
			}
		}

	}

	// 单画面切换通道
	class ChangeChannelVideoTask extends AsyncTask<Integer, Void, Void> {
		/**
		 * Args are old page, old window, new page and new window. The old window releases
		 * recording, audio and talkback, and is stopped only if the map still lists a device
		 * there.
		 */
		@Override
		protected Void doInBackground(Integer... args) {

			int prePlayChannelPage = args[0];
			int prePlayChannelIndex = args[1];
			int nextPlayPage = args[2];
			int nextPlayWindowIndex = args[3];

			if (Utils.localRecordState[prePlayChannelIndex] == 1) {
				LocalRecordStop(prePlayChannelIndex);
			}
			if (Utils.volumeState[prePlayChannelIndex] == 1) {
				deviceInfoManage.stopAudio(prePlayChannelIndex);
			}
			if (Utils.talkbackState[prePlayChannelIndex] == 1) {
				int deviceId = mainActivity.mPlayDeviceListMap.get(prePlayChannelPage).get(prePlayChannelIndex).getDeviceId();
				deviceInfoManage.stopAudioCall(prePlayChannelIndex, deviceId);
				deviceInfoManage.closeCapureAudio(prePlayChannelIndex);

			}

			if ((mainActivity.mPlayDeviceListMap.get(prePlayChannelPage) != null)  && (mainActivity.mPlayDeviceListMap.get(prePlayChannelPage).get(prePlayChannelIndex) != null)) {
				deviceInfoManage.stopPlay(prePlayChannelIndex);
			}
			// The new window starts only when its page and window hold a device.
			TreeMap<Integer, DeviceInfo> mapInfo = mainActivity.mPlayDeviceListMap.get(nextPlayPage);
			if (mapInfo != null) {
				DeviceInfo deviceInfo = mapInfo.get(nextPlayWindowIndex);
				if (deviceInfo != null) {
					deviceInfoManage.startPlay(deviceInfo.getDeviceId(),deviceInfo.getStreamType(), nextPlayWindowIndex,surfaceviews[nextPlayWindowIndex]);
				}
			}

			// The current channel, full-screen index and mSelectIndex move to the new window from
			// the background thread.
			Utils.setNowSelectChannel(nextPlayWindowIndex);
			mFullContainer = nextPlayWindowIndex;
			mSelectIndex = nextPlayWindowIndex;

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Every container is relabelled for the new page; only the full-screen window is
			// marked selected.
			for (int i = 0; i < rlWindows.length; i++) {
				if (i == mFullContainer) {
					rlWindows[i].setDeviceInfo(mPage * mainActivity.mChannelWorkMode + i, mainActivity.mChannelWorkMode);
					rlWindows[i].setSelected(true);
				} else {
					rlWindows[i].setDeviceInfo(mPage * mainActivity.mChannelWorkMode + i, mainActivity.mChannelWorkMode);
					rlWindows[i].setSelected(false);
				}
			}


			updatePageIndicator(totalPage);

			// Clearing the flag allows channel flings again.
			mFlingChangeChannelFlag = false;
			super.onPostExecute(result);
		}

	}

	/**
	 * Switches the selected window's camera to the stream in args[0] (0 main, 1 sub) and restarts
	 * its play. Recording, audio and talkback of the window are released first; sound that was on
	 * is started again with the new stream.
	 */
	class ChangeStreamTypeTask extends AsyncTask<Integer, Void, Integer> {
		@Override
		protected Integer doInBackground(Integer... args) {
			// windowId is the channel selected when the task runs, not when the button was
			// pressed.
			int windowId = Utils.getNowSelectChannel();
			TreeMap<Integer, DeviceInfo> mapDeviceInfo = mainActivity.mPlayDeviceListMap.get(mPage);
			// An empty window has no camera to switch.
			if (mapDeviceInfo == null || mapDeviceInfo.get(windowId) == null) {
				return -1;
			}
			DeviceInfo deviceInfo = mapDeviceInfo.get(windowId);
			if (Utils.localRecordState[windowId] == 1) {
				LocalRecordStop(windowId);
			}
			if (Utils.volumeState[windowId] == 1) {
				deviceInfoManage.stopAudio(windowId);
			}
			if (Utils.talkbackState[windowId] == 1) {
				deviceInfoManage.stopAudioCall(windowId, deviceInfo.getDeviceId());
				deviceInfoManage.closeCapureAudio(windowId);
			}
			// The stream type is written into the DeviceInfo object taken from the map after the
			// stop, so later restarts of this window read the new stream type.
			deviceInfoManage.stopPlay(windowId);

			deviceInfo.setStreamType(args[0]);
			deviceInfoManage.startPlay(deviceInfo.getDeviceId(), deviceInfo.getStreamType(), windowId, surfaceviews[windowId]);
			if (Utils.volumeState[windowId] == 1) {
				deviceInfoManage.startAudio(windowId);
			}
			return windowId;
		}

		@Override
		protected void onPostExecute(Integer windowId) {
			super.onPostExecute(windowId);
			if (windowId >= 0) {
				// On success the window shows the prepare look and its container is relabelled; a
				// result of -1 skips all UI work.
				startPlayPrepare(windowId);
				rlWindows[windowId].setDeviceInfo(mPage * mainActivity.mChannelWorkMode + windowId, mainActivity.mChannelWorkMode);
				updateStateHandler.sendEmptyMessage(Constant.MSG_UPDATE_STREAM_RECORD_STATE);
			}
		}
	}

	class onPauseCloseAllPreviewTask extends AsyncTask<List, Void, Void> {
		/**
		 * Background stop used when the fragment pauses; pauseList holds the current page's window
		 * keys collected on the UI thread.
		 */
		@SuppressWarnings("rawtypes")
		@Override
		protected Void doInBackground(List... args) {

			List pauseList = args[0];
			// In one-window view only the selected window is released and stopped.
			if (mSingleChannel) {

				if (Utils.localRecordState[Utils.getNowSelectChannel()]== 1) {
					LocalRecordStop(Utils.getNowSelectChannel());
				}
				if (Utils.volumeState[Utils.getNowSelectChannel()] == 1) {
					deviceInfoManage.stopAudio(Utils.getNowSelectChannel());
				}
				if (Utils.talkbackState[Utils.getNowSelectChannel()] == 1) {
					int deviceId = mainActivity.mPlayDeviceListMap.get(mPage).get(Utils.getNowSelectChannel()).getDeviceId();
                    deviceInfoManage.stopAudioCall(Utils.getNowSelectChannel(),deviceId);
                    deviceInfoManage.closeCapureAudio(Utils.getNowSelectChannel());
                }
				if (Utils.playState[Utils.getNowSelectChannel()] != LivePreviewItemContainer.STATE_EMPTY) {
					deviceInfoManage.stopPlay(Utils.getNowSelectChannel());
				}
			} else {
				int index = 0;
				for (int i = 0; i < pauseList.size(); i++) {
					index = (Integer) pauseList.get(i);
					if (Utils.localRecordState[index] == 1) {
						LocalRecordStop(index);
					}
					if (Utils.volumeState[index] == 1) {
						deviceInfoManage.stopAudio(index);
					}
					if (Utils.talkbackState[index] == 1) {
						int deviceId = mainActivity.mPlayDeviceListMap.get(mPage).get(index).getDeviceId();
						deviceInfoManage.stopAudioCall(index, deviceId);
						deviceInfoManage.closeCapureAudio(index);
					}
					// This skips windows already idle. The reset to STATE_EMPTY happens only in
					// onPostExecute, after every stop.
					if (Utils.playState[index] != LivePreviewItemContainer.STATE_EMPTY) {
						deviceInfoManage.stopPlay(index);
					}
				}
			}

			// The network-info thread list is cleared in both branches.
			deviceInfoManage.mNetInfoThreads.clear();
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);


			// All windows become empty and the channel total goes back to 0, so a later
			// playLivePreview counts from 0.
			for (int i = 0; i < rlWindows.length; i++) {
				Utils.playState[i] = LivePreviewItemContainer.STATE_EMPTY;
			}

			updateWindowState();
			updateRecordState();

			//重置全局通道数
			currentTotalChannel=0;
		}
	}
}
