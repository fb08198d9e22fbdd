/*
 * Hosts a sliding side menu and one content fragment at a time, and funnels every message from the
 * native video SDK and the worker threads through one main-thread Handler. Login results drive a
 * reconnect loop. A dropped or failed server connection starts a ReconnectThread, counts attempts
 * and shows them in a banner. A success loads the device list in an AsyncTask and restores
 * whichever screen was showing. Login flags, the page-to-window-to-device map for live preview and
 * the per-date playback timeline are public fields that the fragments read and write directly.
 */
package com.dallalix.mnc.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallalix.mnc.callback.PrcsSdkMsgCb;
import com.dallalix.mnc.component.ReconnectThread;
import com.dallalix.mnc.component.UserLogin;
import com.dallalix.mnc.entity.DeviceInfo;
import com.dallalix.mnc.entity.DeviceInfoManage;
import com.dallalix.mnc.entity.DeviceServer;
import com.dallalix.mnc.entity.DeviceServerManage;
import com.dallalix.mnc.entity.PlayBackTimeLineData;
import com.dallalix.mnc.entity.SaveLastSelectDevice;
import com.dallalix.mnc.entity.SaveLastSelectDeviceManage;
import com.dallalix.mnc.ui.AboutFragment;
import com.dallalix.mnc.ui.AboutItemDetailFragment;
import com.dallalix.mnc.ui.DeviceListFragment;
import com.dallalix.mnc.ui.DeviceManageDetailFragment;
import com.dallalix.mnc.ui.DeviceManageEditFragment;
import com.dallalix.mnc.ui.DeviceManageFragment;
import com.dallalix.mnc.ui.DeviceManageRegisterTypeFragment;
import com.dallalix.mnc.ui.DeviceUpdateFragment;
import com.dallalix.mnc.ui.LivePreviewFragment;
import com.dallalix.mnc.ui.MenuFragment;
import com.dallalix.mnc.ui.PlayBackDeviceListFragment;
import com.dallalix.mnc.ui.PlayBackFragment;
import com.dallalix.mnc.ui.QRCodeScanFragment;
import com.dallalix.mnc.ui.slidingmenu.SlidingFragmentActivity;
import com.dallalix.mnc.ui.slidingmenu.SlidingMenu;
import com.dallalix.mnc.utils.Constant;
import com.dallalix.mnc.utils.Utils;
import com.dallalix.mnc.view.LivePreviewItemContainer;
import com.dallalix.mvcsdk.msg.MvcSdkMsgItem;
import com.dallalix.mvcsdk.msg.MvcSdkMsgRcv;
import com.dallalix.mvcsdk.ntv.MvcSdkNtv;
import com.dallalix.mvcsdk.struct.MvcSdkRecPlayerState;
import com.dallalix.mvcsdk.struct.MvcSdkTAppCb;
import com.dallalix.mvcsdk.struct.MvcSdkTPlayInfo;
import com.dallalix.mvcsdk.struct.MvcSdkTdNvrDvc;
import com.dallalix.mvcsdk.struct.MvcSdkTdNvt;
import com.dallalix.mvcsdk.struct.MvcSdkTime;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MainActivity extends SlidingFragmentActivity {
	private String TAG = "Fragment";

	/**
	 * Fragment now placed in fl_activity_main, updated only by switchContent. Back handling, menu
	 * state, disconnect cleanup and reconnect recovery all compare this field by identity against
	 * the fragment fields below. Most of those fields stay null until changeFragment first creates
	 * them.
	 */
	public Fragment content;
	public LivePreviewFragment mLivePreviewFragment;
	public DeviceListFragment mDeviceListFragment;
	public DeviceManageFragment mDeviceManageFragment;
	public DeviceManageRegisterTypeFragment mRegistertypeFragment;
	public DeviceManageEditFragment mDeviceManageEditFragment;
	public DeviceManageDetailFragment mDeviceManageDetailFragment;
	public QRCodeScanFragment mQRCodeScanFragment;
	public PlayBackFragment mPlayBackFragment;
	public PlayBackDeviceListFragment mPlayBackDeviceListFragment;
	public MenuFragment mMenuFrag;
	public SlidingMenu slidingMenu;
	private AboutFragment mAboutFragment;
	public AboutItemDetailFragment mAboutItemDetailFragment;
	public DeviceUpdateFragment mDeviceUpdateFragment;

	/**
	 * True from a successful server login until a failure, a credential error or initLoginDataInfo
	 * clears it. It stays true while reconnecting after a disconnect, which is what lets
	 * disconnectFromServer act only once.
	 */
	public boolean isLogin = false;
	/**
	 * Count of reconnect attempts shown in the banner. It goes back to 0 on success, on a
	 * credential error, after passing 100 in reconnectServerFail and in initLoginDataInfo.
	 */
	public int reconnectTimes = 0;
	/**
	 * True while a ReconnectThread is meant to be retrying. connectServerSuccess reads it to pick
	 * the restoring GetAllDevicesTask path, then clears it.
	 */
	public boolean isReconnection = false;
	/**
	 * Set in onCreate from the saved "autologin" preference when Wi-Fi is up. On failure it makes
	 * the handler hide the banner instead of re-enabling a login button, and on success it selects
	 * AutoLoginAndPlayTask.
	 */
	public boolean isAutoLogin = false;
	/**
	 * Snapshot of mTotalPage taken at disconnect. reconnectSuccessPlay restores it only if the
	 * channel mode has not changed meanwhile.
	 */
	private int mReconnectTotalPage = 0;
	private String mStrReconnectInfo = "";
	/**
	 * Number of online devices after the last device list load.
	 */
	public int mTotalDeviceNum = 0;
	public int mSelectDevicesNum = 0;
	/**
	 * Live preview page count. It is at least 1, because AutoLoginAndPlayTask stores the last page
	 * index plus one.
	 */
	public int mTotalPage = 1;

	/** WINDOW_MODE */
	public int WORK_MODE_NORMAL = 0;
	public int WORK_MODE_SELECT_ONE = 1;
	public int mWorkMode = WORK_MODE_NORMAL;
	public int mPageWorkModeSelectOne = 0;
	public final int STREAM_TYPE_MAIN = 0;
	public final int STREAM_TYPE_SUB = 1;

	public LinearLayout mLLReconnectInfo;
	public TextView mTvReconnectInfo;

	public SharedPreferences mUserInfoPreference;
	public UserLogin mUserLogin;
	private List<DeviceServer> defaultdeviceServerData;
	public DeviceServerManage mDeviceServerManage;
	public DeviceInfoManage mDeviceInfoManage;

	/**
	 * Playback device list selection saved by disconnectFromServer. After a reconnect it is
	 * written back into the playback device list fragment; -1 means nothing was saved.
	 */
	private int disconnectServerSelectDeviceIndex = -1;

	/**
	 * Outer key is the live preview page, inner key the window on that page. Both are TreeMaps, so
	 * iteration visits pages and windows in ascending order, which saveLastSelectDevice relies on
	 * to store selections in screen order.
	 */
	public TreeMap<Integer, TreeMap<Integer, DeviceInfo>> mPlayDeviceListMap;
	/**
	 * Keyed by the value of mPlayBackFragment.getCurrentSelectDate(). An empty list records a day
	 * that was queried and had no recordings.
	 */
	public HashMap<Integer, ArrayList<PlayBackTimeLineData>> mPlayBackTimeLineData;
	public SaveLastSelectDeviceManage mSaveLastSelectDeviceManage;
	public int CHANNEL_WORK_MODE_FOUR = 4;
	public int CHANNEL_WORK_MODE_NINE = 9;
	public int CHANNEL_WORK_MODE_SIXTEEN = 16;
	public int mChannelWorkMode = CHANNEL_WORK_MODE_FOUR;
	/**
	 * Channel mode captured at disconnect, compared in reconnectSuccessPlay with the mode in force
	 * once the reconnect succeeds.
	 */
	private int mReconnectChannelWorkMode = CHANNEL_WORK_MODE_FOUR;

	private ReconnectThread reconThread;
	private PlayDataTrafficThread playDataTrafficThread;
	private ContentResolver mContentResolver;
	private Dialog exitAppDialog;

	private PrcsSdkMsgCb sdkMsgHandler;
	private MvcSdkMsgRcv handlerReceiver;
	private QRCodeScanBrodcast qrcodescanbrodcast;
	private Toast mToast;

	/**
	 * Sets up window flags, screen size, SDK message chain, stored data, the menu and the first
	 * fragment. It then either schedules auto-login or reports that the network is down, and
	 * starts the traffic polling thread.
	 */
	@SuppressLint("UseSparseArrays")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "Activity onCreate");

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Utils.setContext(getApplicationContext());

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Screen size must be stored before initSlidingMenu, which sizes the menu from
		// Utils.getScreenWidth().
		Utils.setScreenWidth(metric.widthPixels);
		Utils.setScreenHeight(metric.heightPixels);

		initSlidingMenu();
		setContentView(R.layout.activity_main);

		// SDK messages travel from the broadcast receiver MvcSdkMsgRcv into PrcsSdkMsgCb and then
		// into mHandler. The receiver is only registered in onResume.
		MvcSdkNtv.JniCSetEnv(this);
		sdkMsgHandler = new PrcsSdkMsgCb(mHandler);
		handlerReceiver = new MvcSdkMsgRcv(sdkMsgHandler);
		mContentResolver = getContentResolver();
		// Writes 0 to the system setting lock_pattern_autolock through setBoolean, using the
		// resolver taken on the line above.
		setLockPatternEnabled(false);

		File oldfile = new File(Utils.getSDCardPath() + Constant.OLD_NVR_PATH);
		File newfile = new File(Utils.getSDCardPath() + Constant.NEW_NVR_PATH);
		// The return value of renameTo is ignored. When the old folder is absent the call fails
		// and startup carries on.
		oldfile.renameTo(newfile);

		mDeviceServerManage = new DeviceServerManage(this);
		mDeviceInfoManage = new DeviceInfoManage(this);
		mSaveLastSelectDeviceManage = new SaveLastSelectDeviceManage(this);
		// This list object is shared. autoLogin looks up the alias in it, addDefaultDeviceServer
		// adds to it and saves it, and the QR receiver checks its size.
		defaultdeviceServerData = mDeviceServerManage.getDeviceServerList();
		mUserLogin = new UserLogin(this);
		mUserInfoPreference = getSharedPreferences("userlogininfo", Context.MODE_PRIVATE);
		mPlayDeviceListMap = new TreeMap<Integer, TreeMap<Integer, DeviceInfo>>();
		mPlayBackTimeLineData = new HashMap<Integer, ArrayList<PlayBackTimeLineData>>();

		mStrReconnectInfo = getResources().getString(R.string.reconnect_nvr);
		mLLReconnectInfo = (LinearLayout) this.findViewById(R.id.ll_reconnect_info);
		mLLReconnectInfo.setVisibility(View.GONE);
		mTvReconnectInfo = (TextView) this.findViewById(R.id.tv_livepreview_reconnect_info);

		// The menu fragment is added once into the side panel. commitAllowingStateLoss lets the
		// commit go through even after the state has been saved.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		mMenuFrag = new MenuFragment();
		transaction.add(R.id.left_slidingmenu_nav, mMenuFrag);
		transaction.commitAllowingStateLoss();

		mLivePreviewFragment = new LivePreviewFragment();
		// content is still null here, so switchContent does not return early and live preview
		// becomes the first screen.
		switchContent(content, mLivePreviewFragment);

		initLogin();

		// Auto-login runs only over Wi-Fi with the preference set. Posting MSG_AUTO_LOGIN 200 ms
		// later lets onCreate finish before the banner and login start. Without Wi-Fi only a toast
		// is shown.
		if (Utils.isWifiConnected(this)) {
			if (mUserInfoPreference.getBoolean("autologin", false)) {
				isAutoLogin = true;
				new android.os.Handler().postDelayed(new Runnable() {
					public void run() {
						mHandler.sendEmptyMessage(Constant.MSG_AUTO_LOGIN);
					}
				}, 200);
			} else {
				isAutoLogin = false;
			}
		} else {
			mHandler.sendEmptyMessage(Constant.MSG_NET_DISCONNECT);
		}
		addDefaultDeviceServer();
		deleteCrashLog();

		// Any traffic thread already held is told to stop before a new one replaces it. The new
		// thread posts MSG_PLAY_DATA_TRAFFIC_INFO every two seconds.
		if (playDataTrafficThread != null) {
			playDataTrafficThread.onDestory();
			playDataTrafficThread = null;
		}
		playDataTrafficThread = new PlayDataTrafficThread();
		playDataTrafficThread.start();
		// Scan results arrive as a broadcast with this action. The receiver is unregistered in
		// onDestroy.
		IntentFilter intentfilter = new IntentFilter("com.zxing.fragment.ACTION_SCAN_RESULT");
		qrcodescanbrodcast = new QRCodeScanBrodcast();
		registerReceiver(qrcodescanbrodcast, intentfilter);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onStart() {
		Log.v(TAG, "Activity onStart");
		super.onStart();
	}

	@Override
	protected void onResume() {
		Log.v(TAG, "Activity onResume");
		// Registers the SDK message receiver on every resume. It is unregistered only in
		// onDestroy.
		onRegisterReceiver(handlerReceiver);
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.v(TAG, "Activity onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.v(TAG, "Activity onStop");
		super.onStop();
		// When logged in over Wi-Fi, the current window selections are saved for the next
		// auto-login before logging out. The process is then killed, so leaving the activity ends
		// the whole app and later callbacks such as onDestroy get no chance to run.
		if (Utils.isWifiConnected(this) && isLogin) {
			saveLastSelectDevice();
			mUserLogin.logout(true);
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onDestroy() {
		Log.v(TAG, "Activity onDestory");
		super.onDestroy();
		// handlerReceiver is set to null after unregistering, so a second pass does not unregister
		// it again.
		if (handlerReceiver != null) {
			unregisterReceiver(handlerReceiver);
			handlerReceiver = null;
		}
		unregisterReceiver(qrcodescanbrodcast);

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onRestart() {
		Log.v(TAG, "Activity onRestart");
		super.onRestart();
	}

	protected void onSaveInstanceState(Bundle savedState) {
		Log.v(TAG, "Activity onSaveInstanceState");
		super.onSaveInstanceState(savedState);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.v(TAG, "onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// In landscape the window goes fullscreen. In portrait the value ~FLAG_FULLSCREEN under
		// the mask FLAG_FULLSCREEN clears that bit. Each branch stores the new screen size so that
		// layout code reading Utils follows the rotation.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.v(TAG, "Activity LANDSCAPE");
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			Utils.setScreenWidth(metric.widthPixels);
			Utils.setScreenHeight(metric.heightPixels);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.v(TAG, "Activity PORTRAIT");
			getWindow().setFlags(~WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			Utils.setScreenWidth(metric.widthPixels);
			Utils.setScreenHeight(metric.heightPixels);
		}
		super.onConfigurationChanged(newConfig);
	}

	private void initSlidingMenu() {
		setBehindContentView(R.layout.slidingmenu_left_nav);

		// get SlidingMenu reference & config
		slidingMenu = getSlidingMenu();
		// Behind offset is 3/10 of the screen width; for a 1080 px wide screen that is 1080*3/10 =
		// 324 px of content left visible while the menu is open. TOUCHMODE_MARGIN limits opening
		// gestures to the screen edge.
		slidingMenu.setMode(0);
		slidingMenu.setShadowWidth(20);
		slidingMenu.setShadowDrawable(R.drawable.shadow_slidingmenu_menu);
		slidingMenu.setBehindOffset(Utils.getScreenWidth() * 3 / 10);
		slidingMenu.setFadeEnabled(true);
		slidingMenu.setFadeDegree(0.4f);
		slidingMenu.setBehindScrollScale(0.0f);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
	}

	private void onRegisterReceiver(MvcSdkMsgRcv cb) {
		IntentFilter mFilter;
		// Priority 1000 under action message_handler_broadcast; the SDK messages reach mHandler
		// through this filter.
		mFilter = new IntentFilter("message_handler_broadcast");
		mFilter.setPriority(1000);
		registerReceiver(cb, mFilter);
	}

	public void switchContent(Fragment from, Fragment to) {
		// Asking for the fragment already shown does nothing, so a repeated request does not
		// rebuild it. Otherwise replace removes the old fragment, and content is updated at once
		// even though the commit is applied later.
		if (from == to) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fl_activity_main, to);
		transaction.commitAllowingStateLoss();
		content = to;
	}

	/**
	 * Runs on the main thread, where the activity's fields are set up, so SDK callbacks,
	 * AsyncTasks and the traffic thread all touch the UI through this switch. Unhandled codes are
	 * ignored.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.MSG_AUTO_LOGIN:
				// Shows the banner with the logging text before the login starts.
				mLLReconnectInfo.setVisibility(View.VISIBLE);
				mTvReconnectInfo.setText(R.string.logging);
				autoLogin();
				break;

			case Constant.MSG_GETTING_DEVICE_FAIL:
				showToastInfo(R.string.getting_device_failed);
				reconnectServerFail();
				break;

			case Constant.MSG_CONNECT_CS_SUCCESS:
				connectServerSuccess(msg);
				break;

			case Constant.MSG_LOGIN_TIMEOUT:
				showToastInfo(R.string.login_timeout);
				// Manual logins get their button back. Auto-login only hides the banner and does
				// not schedule a retry.
				setLoginButtonEnabled();
				if (isAutoLogin) {
					mLLReconnectInfo.setVisibility(View.INVISIBLE);
				}
				break;

			case Constant.MSG_CLOSE_PROGRESS:
				setLoginButtonEnabled();
				break;

			case Constant.MSG_CREATE_TCP_ERROR:
				showToastInfo(R.string.create_connection_error);
				break;

			case Constant.MSG_CONNECT_CS_FAILED:
				// Shows the stored user name in the menu even though the login failed.
				connectServerFaild(msg.arg1);
				mMenuFrag.mTvUserInfo.setText(mUserInfoPreference.getString("username", ""));
				break;

			case Constant.MSG_OSP_OVER_FLOW:
				showToastInfo(R.string.connect_osp_over_flow);
				// Overflow clears isLogin and then falls into the same retry counting as other
				// failures.
				setLoginButtonEnabled();
				isLogin = false;
				if (isAutoLogin) {
					mLLReconnectInfo.setVisibility(View.INVISIBLE);
				}
				reconnectServerFail();
				break;

			case Constant.MSG_NOT_SUPPORT_PTZ_CONTROL:
				showToastInfo(R.string.device_not_support_ptz_control);
				break;

			case Constant.MSG_NET_DISCONNECT:
				showToastInfo(R.string.net_disconnect);
				break;

			case Constant.MSG_UPDATE_NET_INFO:
				updateNetInfo(msg);
				break;

			case Constant.MSG_DISCONNECT_FROM_SERVER:
				disconnectFromServer();
				break;

			case 210:
				showToastInfo(R.string.device_remain_zero);
				break;

			case Constant.MSG_RECQUERY_RECORD_SUCCESS:
				Log.v("vsmc", "recq rec success");
				queryRecordSuccess();
				break;

			case Constant.MSG_RECQUERY_RECORD_FAIL:
				Log.v("vsmc", "recq rec fail");
				showToastInfo(R.string.query_record_data_fail);
				break;

			case Constant.MSG_STATE_PLAY_RECORD_CHANGED:
				statePlayRecordChanged();
				break;

			case Constant.MSG_START_PLAY_RECORD_FAIL:
				Log.v("vsmc", "start play rec fail");
				showToastInfo(R.string.start_play_record_fail);
				// Playback state 3 is what updateNetInfo then passes to the playback fragment.
				Utils.playbackState = 3;
				break;

			case Constant.MSG_STAUDIO_CALL_SUCCESS:
				mLivePreviewFragment.startAudioCallSuccess();
				break;

			case Constant.MSG_STAUDIO_CALL_FAIL:
				startAudioCallFailInfo(msg.arg1);
				break;

			case Constant.MSG_CHANGE_FRAGMENT:
				changeFragment(msg);
				break;

			case Constant.MSG_CHECK_VERSION_ING:
				showToastInfo(R.string.update_client_lastest_info);
				break;

			case Constant.MSG_GET_NVR_CONFIG_PORT_FAIL:
				setLoginButtonEnabled();
				if (isAutoLogin) {
					mLLReconnectInfo.setVisibility(View.INVISIBLE);
				}
				showToastInfo(R.string.get_nvr_config_port_fail);
				reconnectServerFail();
				break;

			case Constant.MSG_PLAY_DATA_TRAFFIC_INFO:
				// The traffic thread puts a boxed long in obj; it goes through a string to become
				// a primitive long.
				mLivePreviewFragment.showPlayDataTrafficInfo(Long.parseLong(msg.obj + ""));
				break;

			case Constant.MSG_UPDATE_NVR_SUCC:
				mDeviceUpdateFragment.showDeviceUpdateDialog();
				break;

			case Constant.MSG_PROGRESS_OF_UPDATE: {
				MvcSdkTAppCb appCb = (MvcSdkTAppCb) msg.obj;
				// The reserved field of the callback carries the update progress value.
				mDeviceUpdateFragment.updateProgress(appCb.getnAcRsvd());
				break;
			}

			case Constant.MSG_START_PLAY_SUCCESS: {
				Log.v("vsmc", "MSG_START_PLAY_SUCCESS");
				// Start-play results arriving when nothing is meant to be playing are dropped. The
				// window id indexes both Utils.playState and the fragment's rlWindows.
				if (Utils.isNowPlaying) {
					MvcSdkTAppCb Playcb = (MvcSdkTAppCb) msg.obj;
					int nIndex = Playcb.getnAcWinId();
					Utils.playState[nIndex] = LivePreviewItemContainer.STATE_PLAYING;
					mLivePreviewFragment.rlWindows[nIndex].setDeviceInfo(nIndex, mChannelWorkMode);
					mLivePreviewFragment.updateStreamType();
				}
				break;
			}

			case Constant.MSG_START_PLAY_FAIL: {
				Log.v("vsmc", "MSG_START_PLAY_FAIL");
				if (Utils.isNowPlaying) {
					MvcSdkTAppCb cb = (MvcSdkTAppCb) msg.obj;
					int nIndex = cb.getnAcWinId();
					int NerrorID = cb.getnAcErrNo();
					// Two SDK error numbers get their own window states, and any other error shows
					// the generic failure state.
					if (NerrorID == Constant.CSERR_NVR_TABLE_INADEQUATE) {
						Utils.playState[nIndex] = LivePreviewItemContainer.STATE_CPU_PERFORMANCE_DEFICIENCY;
					} else if (NerrorID == Constant.CSERR_PLAY_INDEX_TOO_BIG) {
						Utils.playState[nIndex] = LivePreviewItemContainer.STATE_PLAY_INDEX_TOO_BIG;
					} else {
						Utils.playState[nIndex] = LivePreviewItemContainer.STATE_FAIL;
					}
					mLivePreviewFragment.rlWindows[nIndex].setDeviceInfo(nIndex, mChannelWorkMode);
				}
				break;
			}

			default:
				break;
			}

		}
	};

	/**
	 * 返回键：菜单未显示时交给当前页面处理，否则走默认处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with the side menu closed goes to keyBack. Other keys, and back while the menu
		// shows, go to the base activity.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && !slidingMenu.isMenuShowing()) {
			keyBack();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 保存当前各预览窗口中选择的设备
	 */
	private void saveLastSelectDevice() {

		// Flattens the play map page by page and window by window into one list of string fields.
		// AutoLoginAndPlayTask parses the list back, so its order sets the window order on the
		// next auto-login. An empty map saves an empty list.
		List<SaveLastSelectDevice> saveselectDevices = new ArrayList<SaveLastSelectDevice>();

		for (Iterator<Map.Entry<Integer, TreeMap<Integer, DeviceInfo>>> iter = mPlayDeviceListMap.entrySet().iterator(); iter.hasNext();) {

			@SuppressWarnings("rawtypes")
			Map.Entry entry = (Map.Entry) iter.next();
			Integer i = (Integer) entry.getKey();
			TreeMap<Integer, DeviceInfo> mapDeviceInfo = mPlayDeviceListMap.get(i);

			for (Iterator<Map.Entry<Integer, DeviceInfo>> childiter = mapDeviceInfo.entrySet().iterator(); childiter.hasNext();) {
				@SuppressWarnings("rawtypes")
				Map.Entry childentry = (Map.Entry) childiter.next();
				DeviceInfo deviceInfo = (DeviceInfo) childentry.getValue();

				SaveLastSelectDevice saveLastSelectDevice = new SaveLastSelectDevice();
				saveLastSelectDevice.setDeviceName(deviceInfo.getDeviceName());
				saveLastSelectDevice.setDeviceId(deviceInfo.getDeviceId() + "");
				saveLastSelectDevice.setStreamNum((deviceInfo.getStreamNum()) + "");
				saveLastSelectDevice.setIsOnline((deviceInfo.isOnLine()) + "");
				saveLastSelectDevice.setStreamType((deviceInfo.getStreamType() + ""));

				saveselectDevices.add(saveLastSelectDevice);
			}
		}
		mSaveLastSelectDeviceManage.saveSelectDeviceList(saveselectDevices);
	}

	public void showToastInfo(int infoid) {
		// After login each call shows its own toast. Before login the single mToast is reused, so
		// repeated login or reconnect errors replace the text shown instead of queueing one toast
		// after another.
		if (isLogin) {
			Toast.makeText(getApplicationContext(), getResources().getString(infoid), Toast.LENGTH_SHORT).show();
		} else {
			if (mToast == null) {
				mToast = Toast.makeText(getApplicationContext(), getResources().getString(infoid), Toast.LENGTH_SHORT);
			} else {
				mToast.setText(getResources().getString(infoid));
				mToast.setDuration(Toast.LENGTH_SHORT);
			}
			mToast.show();
		}
	}

	public void showToastInfoStr(String info) {
		if (isLogin) {
			Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
		} else {
			if (mToast == null) {
				mToast = Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT);
			} else {
				mToast.setText(info);
				mToast.setDuration(Toast.LENGTH_SHORT);
			}
			mToast.show();
		}
	}

	/**
	 * auto login NVR
	 */
	private void autoLogin() {
		// Reads the saved login from preferences and hands it to UserLogin before calling login().
		String aliasName = mUserInfoPreference.getString("aliasname", "");
		String regType = mUserInfoPreference.getString("registertype", "0");
		String url = mUserInfoPreference.getString("url", "");
		String ipaddress = mUserInfoPreference.getString("ipaddress", "");
		String port = "";
		// A saved empty port becomes "80".
		if (mUserInfoPreference.getString("port", "").equalsIgnoreCase("")) {
			port = "80";
		} else {
			port = mUserInfoPreference.getString("port", "80");
		}
		String username = mUserInfoPreference.getString("username", "");
		String password = mUserInfoPreference.getString("password", "");

		// Selects the first stored server whose alias matches, ignoring case. With no match the
		// index keeps its earlier value, which initLogin sets to -1 at startup.
		for (int i = 0; i < defaultdeviceServerData.size(); i++) {
			if (defaultdeviceServerData.get(i).getDeviceAliasName().equalsIgnoreCase(aliasName)) {
				Utils.setDeviceManageSelectIndex(i);
				break;
			}
		}
		mUserLogin.saveUserInfo(aliasName, regType, url, ipaddress, port, username, password);
		mUserLogin.login();
	}

	/**
	 * Same channel mode as at disconnect: the saved page count is restored. A different mode: the
	 * fragment rebuilds its play map instead. Playback then restarts with mTotalPage either way.
	 */
	private void reconnectSuccessPlay() {
		if (mReconnectChannelWorkMode == mChannelWorkMode) {
			mTotalPage = mReconnectTotalPage;
		} else {
			mLivePreviewFragment.changePlayListMap();
		}

		mLivePreviewFragment.playLivePreview(mTotalPage);
	}

	/**
	 * Marks the login and resets the counter and UI, leaves the detail screen for live preview,
	 * then loads devices in a task chosen by how the login began.
	 */
	private void connectServerSuccess(Message msg) {
		isLogin = true;
		mMenuFrag.mTvUserInfo.setText(mUserInfoPreference.getString("username", ""));
		mLLReconnectInfo.setVisibility(View.INVISIBLE);
		showToastInfo(R.string.login_success);
		setLoginButtonEnabled();
		reconnectTimes = 0;

		// A successful login started from the detail screen moves to live preview with
		// startplaytype 0 and selectpage 0. It is sent as a message, so the switch happens after
		// this handler returns.
		if (content != null && content == mDeviceManageDetailFragment) {
			Bundle bundle = new Bundle();
			bundle.putInt("startplaytype", 0);
			bundle.putInt("selectpage", 0);

			Message msg1 = new Message();
			msg1.arg1 = 0;
			msg1.what = Constant.MSG_CHANGE_FRAGMENT;
			msg1.obj = bundle;
			mHandler.sendMessage(msg1);
		}

		// On a reconnect the retry thread is stopped and the success flag is set. That flag makes
		// GetAllDevicesTask restore the current screen. A first login either plays the saved
		// selection (auto-login) or just loads the list.
		if (isReconnection) {
			if (reconThread != null) {
				reconThread.onDestory();
				reconThread.interrupt();
				reconThread = null;
			}
			Utils.setReconnectSuccess(true);
			MvcSdkMsgItem msgItem = (MvcSdkMsgItem) msg.obj;
			new GetAllDevicesTask().execute(msgItem);
		} else {
			MvcSdkMsgItem msgItem = (MvcSdkMsgItem) msg.obj;
			if (isAutoLogin) {
				new AutoLoginAndPlayTask().execute(msgItem);
			} else {
				new GetAllDevicesTask().execute(msgItem);
			}
		}
		isReconnection = false;

	}

	/**
	 * Error codes with no match show no toast but still go through the retry decision below.
	 */
	private void connectServerFaild(int errNo) {
		isLogin = false;
		if (errNo == Constant.CS_MVCERR_GETDVCREQ_CONNECT_SVR) {
			showToastInfo(R.string.connectting_cs_failed);
		} else if (errNo == Constant.CS_MVCERR_GETDVCREQ_SVR_NACK) {
			showToastInfo(R.string.user_info_error);
		} else if (errNo == Constant.CS_MVCERR_GETDVCREQ_TIMEOUT) {
			showToastInfo(R.string.get_devicelist_timeout);
		} else if (errNo == Constant.CS_MVCERR_GETDVCREQ_POST_TO_SVR) {
			showToastInfo(R.string.send_message_fail);
		} else if (errNo == Constant.CS_MVCERR_LOGIN_DISABLE) {
			showToastInfo(R.string.login_disable);
		} else if (errNo == Constant.CS_MVCERR_USER_ISNOT_EXISTED) {
			showToastInfo(R.string.user_isnot_existed);
		}

		if (isAutoLogin) {
			mLLReconnectInfo.setVisibility(View.INVISIBLE);
		}

		// Disabled login, a server refusal and an unknown user end all retrying and hide the
		// banner. Every other code is counted as a retry.
		if (errNo == Constant.CS_MVCERR_LOGIN_DISABLE || errNo == Constant.CS_MVCERR_GETDVCREQ_SVR_NACK || errNo == Constant.CS_MVCERR_USER_ISNOT_EXISTED) {
			/**
			 * 如果用户名和 密码错误 直接退出不重连。
			 */
			reconnectTimes = 0;
			isLogin = false;
			isReconnection = false;
			Utils.setReconnectSuccess(false);
			if (reconThread != null) {
				reconThread.onDestory();
				reconThread.interrupt();
				reconThread = null;
			}
			mLLReconnectInfo.setVisibility(View.INVISIBLE);
		} else {
			reconnectServerFail();
		}
	}

	private void reconnectServerFail() {
		// Retries while the count is below 100. For example, at 99 a new thread starts and the
		// count becomes 100; the next failure resets everything and stops the thread. The text is
		// set just before the banner is hidden.
		if (reconnectTimes < 100) {
			connectFailRestartThread();
		} else {
			reconnectTimes = 0;
			isLogin = false;
			isReconnection = false;
			Utils.setReconnectSuccess(false);
			if (reconThread != null) {
				reconThread.onDestory();
				reconThread.interrupt();
				reconThread = null;
			}
			mTvReconnectInfo.setText(getString(R.string.reconnect_times_more_than_three));
			mLLReconnectInfo.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Acts only on the first disconnect of a logged-in session; while isReconnection is true,
	 * later disconnect messages are ignored. isLogin stays true through the reconnect.
	 */
	private void disconnectFromServer() {
		if (isLogin) {
			showToastInfo(R.string.disconnect_server);
			if (!isReconnection) {
				// Page count and channel mode are captured before streams close, so
				// reconnectSuccessPlay can compare and restore them.
				mReconnectTotalPage = mTotalPage;
				mReconnectChannelWorkMode = mChannelWorkMode;
				if (content == mLivePreviewFragment) {
					if (mLivePreviewFragment.mSingleChannel) {
						mLivePreviewFragment.gotoMultiScreen();
					}

					if (mLivePreviewFragment.mIsLandScape && mLivePreviewFragment.mLandscapeToolBar.getVisibility() == View.VISIBLE) {
						mLivePreviewFragment.mLandscapeToolBar.setVisibility(View.INVISIBLE);
					}
					mLivePreviewFragment.closeAllLivePreview();
				}
				// The device list is emptied for every screen, then the selection state of the
				// screen on show is reset. The playback list index is kept in
				// disconnectServerSelectDeviceIndex for restoring later.
				mDeviceInfoManage.mDeviceInfoList.clear();
				if (content == mDeviceListFragment) {
					mDeviceListFragment.mDeviceListAdapter.initSelectedItem();
					mDeviceListFragment.initStartPlayButton();
					mDeviceListFragment.mDeviceListAdapter.notifyDataSetChanged();
					mDeviceListFragment.mTvGroupName.setText("");
				} else if (content == mPlayBackDeviceListFragment) {
					disconnectServerSelectDeviceIndex = mPlayBackDeviceListFragment.selectDeviceListIndex;
					mPlayBackDeviceListFragment.mPlayBackDeviceListAdapter.notifyDataSetChanged();
					mPlayBackDeviceListFragment.mPlayBackDeviceListAdapter.selectedItem(-1);
					mPlayBackDeviceListFragment.selectDeviceListIndex = -1;
					mPlayBackDeviceListFragment.mTvPlayBackGroupName.setText("");
					mPlayBackDeviceListFragment.playBackFlag = false;
				} else if (content == mPlayBackFragment) {
					mPlayBackFragment.disconnectClosePlayBack();
				}

				isReconnection = true;
				// Starts a retry thread only if none is running, then counts the attempt and shows
				// it in the banner, for example "1st" on the first drop.
				if (reconThread == null) {
					reconThread = new ReconnectThread(MainActivity.this);
					reconThread.start();
				}

				reconnectTimes++;
				Utils.setReconnectSuccess(false);
				mLLReconnectInfo.setVisibility(View.VISIBLE);
				mTvReconnectInfo.setText(String.format(mStrReconnectInfo, strReconnectTime(reconnectTimes)));

			}
		} else {
			isLogin = false;
		}
	}

	private void connectFailRestartThread() {
		// Unlike disconnectFromServer, this always stops any running thread and starts a new one,
		// so each failure restarts the retry cycle.
		if (reconThread != null) {
			reconThread.onDestory();
			reconThread.interrupt();
			reconThread = null;
		}
		isReconnection = true;
		if (reconThread == null) {
			reconThread = new ReconnectThread(MainActivity.this);
			reconThread.start();
		}

		reconnectTimes++;
		Utils.setReconnectSuccess(false);
		mLLReconnectInfo.setVisibility(View.VISIBLE);
		mTvReconnectInfo.setText(String.format(mStrReconnectInfo, strReconnectTime(reconnectTimes)));
	}

	private void updateNetInfo(Message msg) {
		MvcSdkTPlayInfo netInfo = (MvcSdkTPlayInfo) msg.obj;

		// arg1 is the window index on the current live preview page. Each level of the map is
		// checked for null, so statistics for an empty window or an off-screen page are dropped.
		if (content != null && content == mLivePreviewFragment && mPlayDeviceListMap != null
				&& mPlayDeviceListMap.get(mLivePreviewFragment.mPage) != null
				&& mPlayDeviceListMap.get(mLivePreviewFragment.mPage).get(msg.arg1) != null) {
			DeviceInfo deviceinfo = mPlayDeviceListMap.get(mLivePreviewFragment.mPage).get(msg.arg1);
			mLivePreviewFragment.onUpdateNetInfoIndex(msg.arg1, deviceinfo, netInfo, Utils.playState[msg.arg1]);
		}
		if (content != null && content == mPlayBackFragment) {
			mPlayBackFragment.onUpdateNetInfoPlayBack(netInfo, Utils.playbackState);
		}
	}

	/**
	 * arg1 selects the screen. 0 live preview, 1 device list, 2 device management, 3 edit, 4
	 * register type, 5 detail, 6 playback, 7 playback device list, 8 about, 9 about item detail,
	 * 10 device update, 11 QR scan. Fragments are created on first use and kept afterwards.
	 */
	private void changeFragment(Message msg) {
		if (msg.arg1 == 0) {
			// Arguments are given only when live preview is not showing, because a Fragment
			// refuses setArguments once it is active. Any running playback is closed before
			// leaving it.
			if (msg.obj != null && content != mLivePreviewFragment) {
				mLivePreviewFragment.setArguments((Bundle) msg.obj);
			}
			if (content != null && content == mPlayBackFragment) {
				mPlayBackFragment.closeAllPlayBack();
			}
			switchContent(content, mLivePreviewFragment);
		} else if (msg.arg1 == 1) {
			if (mDeviceListFragment == null) {
				mDeviceListFragment = new DeviceListFragment();
			}
			switchContent(content, mDeviceListFragment);
		} else if (msg.arg1 == 2) {
			// Device management, playback and about close live streams first; codes 2 and 8 also
			// close playback.
			if (content == mLivePreviewFragment) {
				mLivePreviewFragment.closeAllLivePreview();
			}
			if (content != null && content == mPlayBackFragment) {
				mPlayBackFragment.closeAllPlayBack();
			}
			if (mDeviceManageFragment == null) {
				mDeviceManageFragment = new DeviceManageFragment();
			}
			switchContent(content, mDeviceManageFragment);
		} else if (msg.arg1 == 3) {
			if (mDeviceManageEditFragment == null) {
				mDeviceManageEditFragment = new DeviceManageEditFragment();
			}
			mDeviceManageEditFragment.setArguments((Bundle) msg.obj);
			switchContent(content, mDeviceManageEditFragment);
		} else if (msg.arg1 == 4) {
			if (mRegistertypeFragment == null) {
				mRegistertypeFragment = new DeviceManageRegisterTypeFragment();
			}
			mRegistertypeFragment.setArguments((Bundle) msg.obj);
			switchContent(content, mRegistertypeFragment);
		} else if (msg.arg1 == 5) {
			if (mDeviceManageDetailFragment == null) {
				mDeviceManageDetailFragment = new DeviceManageDetailFragment();
			}
			// Asking for the detail screen while it already shows changes nothing, not even its
			// arguments.
			if (content != mDeviceManageDetailFragment) {
				if (msg.obj != null) {
					mDeviceManageDetailFragment.setArguments((Bundle) msg.obj);
				}
				switchContent(content, mDeviceManageDetailFragment);
			}
		} else if (msg.arg1 == 6) {
			if (content == mLivePreviewFragment) {
				mLivePreviewFragment.closeAllLivePreview();
			}
			if (mPlayBackFragment == null) {
				mPlayBackFragment = new PlayBackFragment();
			}
			if (content != mPlayBackFragment) {
				mPlayBackFragment.setArguments((Bundle) msg.obj);
				switchContent(content, mPlayBackFragment);
			}
		} else if (msg.arg1 == 7) {
			if (mPlayBackDeviceListFragment == null) {
				mPlayBackDeviceListFragment = new PlayBackDeviceListFragment();
			}
			if (msg.obj != null) {
				mPlayBackDeviceListFragment.setArguments((Bundle) msg.obj);
			}
			switchContent(content, mPlayBackDeviceListFragment);
		} else if (msg.arg1 == 8) {
			if (content == mLivePreviewFragment) {
				mLivePreviewFragment.closeAllLivePreview();
			}
			if (content != null && content == mPlayBackFragment) {
				mPlayBackFragment.closeAllPlayBack();
			}
			if (mAboutFragment == null) {
				mAboutFragment = new AboutFragment();
			}
			switchContent(content, mAboutFragment);
		} else if (msg.arg1 == 9) {
			if (mAboutItemDetailFragment == null) {
				mAboutItemDetailFragment = new AboutItemDetailFragment();
			}
			if (msg.obj != null) {
				mAboutItemDetailFragment.setArguments((Bundle) msg.obj);
			}
			switchContent(content, mAboutItemDetailFragment);
		} else if (msg.arg1 == 10) {
			if (mDeviceUpdateFragment == null) {
				mDeviceUpdateFragment = new DeviceUpdateFragment();
			}
			switchContent(content, mDeviceUpdateFragment);
		} else if (msg.arg1 == 11) {
			if (mQRCodeScanFragment == null) {
				mQRCodeScanFragment = new QRCodeScanFragment();
			}
			switchContent(content, mQRCodeScanFragment);
		}
	}

	/***
	 * 查询录像成功
	 */
	private void queryRecordSuccess() {
		// The native record count sizes the start and end arrays that JniCsGetAllRecInfo fills.
		// Each pair becomes one timeline item stored under the date currently selected in the
		// playback fragment.
		int recCount = MvcSdkNtv.JniCsGetRecItemCount();
		if (recCount > 0) {
			int[] alSecond = new int[2];
			int[] startTime = new int[recCount];
			int[] endTime = new int[recCount];

			MvcSdkNtv.JniCsGetAllRecInfo(4, 0, alSecond, startTime, endTime);
			ArrayList<PlayBackTimeLineData> timelinedataList = new ArrayList<PlayBackTimeLineData>();
			for (int i = 0; i < recCount; i++) {

				Log.v("vsmc", "startTime=" + startTime[i] + "-endTime=" + endTime[i]);
				PlayBackTimeLineData timelinedataItem = new PlayBackTimeLineData();
				timelinedataItem.setStartTime(startTime[i]);
				timelinedataItem.setEndTime(endTime[i]);
				timelinedataList.add(timelinedataItem);
			}
			Log.v("vsmc", "selectDate=" + mPlayBackFragment.getCurrentSelectDate());
			mPlayBackTimeLineData.put(mPlayBackFragment.getCurrentSelectDate(), timelinedataList);
		} else {
			// No records still stores an empty list for the date, so the timeline draws the day as
			// empty, and a toast explains why.
			ArrayList<PlayBackTimeLineData> timelinedataList = new ArrayList<PlayBackTimeLineData>();
			mPlayBackTimeLineData.put(mPlayBackFragment.getCurrentSelectDate(), timelinedataList);
			showToastInfo(R.string.current_day_no_record);
		}
		// The selected date is copied into the fragment and the timeline redrawn in both cases.
		// Playback starts only when at least one record exists.
		mPlayBackFragment.mCurrentYear = Utils.getPlayBackSelectYear();
		mPlayBackFragment.mCurrentMonth = Utils.getPlayBackSelectMonth();
		mPlayBackFragment.mCurrentDay = Utils.getPlayBackSelectDay();
		mPlayBackFragment.mTimeLine.invalidate();
		mPlayBackFragment.setCurrentTime(20);
		if (recCount > 0) {
			mPlayBackFragment.getRecordDataSuccessPlayBack();
		}
	}

	/**
	 * 开启语音对讲失败处理提示
	 */
	private void startAudioCallFailInfo(int errCode) {
		// -1 and 10600 show the same message. Codes without a branch fall back to the generic call
		// failure text.
		if (errCode == -1) {
			showToastInfo(R.string.audio_broadcast_err);
		} else if (errCode == 10600) {
			showToastInfo(R.string.audio_broadcast_err);
		} else if (errCode == 10601) {
			showToastInfo(R.string.audio_orecalopt_err);
		} else if (errCode == 10602) {
			showToastInfo(R.string.audio_dvsid_err);
		} else if (errCode == 10603) {
			showToastInfo(R.string.audio_dvs_disconnect_err);
		} else if (errCode == 10604) {
			showToastInfo(R.string.audio_dvs_noauddecchn_err);
		} else if (errCode == 10605) {
			showToastInfo(R.string.audio_user_pri_no_priority_err);
		} else if (errCode == 10606) {
			showToastInfo(R.string.audio_ncunexist_err);
		} else if (errCode == 10607) {
			showToastInfo(R.string.audio_dvs_inusebyother_err);
		} else {
			showToastInfo(R.string.audio_call_fail);
		}
	}

	/**
	 * Screens with their own back handling receive it. Live preview, device management's parents
	 * such as about and update, and any other screen open the exit dialog instead.
	 */
	private void keyBack() {
		if (content == mRegistertypeFragment) {
			mRegistertypeFragment.onBackPressed();
		} else if (content == mDeviceManageEditFragment) {
			mDeviceManageEditFragment.onBackPressed();
		} else if (content == mDeviceManageDetailFragment) {
			mDeviceManageDetailFragment.onBackPressed();
		} else if (content == mQRCodeScanFragment) {
			mQRCodeScanFragment.onBackPressed();
		} else if (content == mDeviceManageFragment) {
			mDeviceManageFragment.onBackPressed();
		} else if (content == mPlayBackDeviceListFragment) {
			mPlayBackDeviceListFragment.onBackPressed();
		} else if (content == mPlayBackFragment) {
			mPlayBackFragment.onBackPressed();
		} else if (content == mDeviceListFragment) {
			mDeviceListFragment.onBackPressed();
		} else if (content == mAboutItemDetailFragment) {
			mAboutItemDetailFragment.onBackPressed();
		} else {
			showExitAppDialog();
		}
	}

	private void setLoginButtonEnabled() {
		// Only for manual login: the detail fragment's login button is re-enabled and its progress
		// bar hidden. Auto-login has no button and uses the banner instead.
		if (!isAutoLogin) {
			mDeviceManageDetailFragment.setButtonEnabled(true);
			mDeviceManageDetailFragment.mRlProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	private void addDefaultDeviceServer() {
		// Looks for the demo server by its URL and examines only the first match. An entry with
		// user admin has its user and password rewritten. An entry with user test and one specific
		// other password has only its password rewritten. Either case saves the list. With no
		// match a demo entry is appended and saved.
		boolean isExist = false;
		for (int i = 0; i < defaultdeviceServerData.size(); i++) {
			if (defaultdeviceServerData.get(i).getDdnsUrl().equalsIgnoreCase("www.nvr-demo.example/demo")) {
				isExist = true;

				if (defaultdeviceServerData.get(i).getUsername().equalsIgnoreCase("admin")) {
					defaultdeviceServerData.get(i).setUsername("test");
					defaultdeviceServerData.get(i).setPassword("<demo-password>");
					mDeviceServerManage.saveDeviceServerList(defaultdeviceServerData);
				} else if (defaultdeviceServerData.get(i).getUsername().equalsIgnoreCase("test") && defaultdeviceServerData.get(i).getPassword().equalsIgnoreCase("<old-demo-password>")) {
					defaultdeviceServerData.get(i).setPassword("<demo-password>");
					mDeviceServerManage.saveDeviceServerList(defaultdeviceServerData);
				}
				break;
			}
		}
		if (!isExist) {
			DeviceServer deviceServer = new DeviceServer();
			deviceServer.setDeviceAliasName("Demo");
			deviceServer.setRegisterType("1");
			deviceServer.setDdnsUrl("www.nvr-demo.example/demo");
			deviceServer.setIpAddress("");
			deviceServer.setPort("80");
			deviceServer.setUsername("test");
			deviceServer.setPassword("<demo-password>");
			defaultdeviceServerData.add(deviceServer);
			mDeviceServerManage.saveDeviceServerList(defaultdeviceServerData);
		}
	}

	private void deleteCrashLog() {
		// An empty SD card path skips cleanup. The folder is created if missing, and listFiles
		// returning null ends the method.
		if (!Utils.getSDCardPath().equals("")) {
			List<File> mFileList = new ArrayList<File>();
			String filePath = Utils.getSDCardPath() + Constant.CRASH_PATH;
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			File fileArray[] = file.listFiles();
			if (fileArray == null) {
				return;
			}
			// oldest first, so the five oldest logs are the ones deleted
			Arrays.sort(fileArray, new Comparator<File>() {
				public int compare(File a, File b) {
					return Long.compare(a.lastModified(), b.lastModified());
				}
			});
			// Directories are dropped after sorting, so the oldest-first order holds for plain
			// files only.
			for (File f : fileArray) {
				if (f.isFile())
					mFileList.add(f);
			}
			// More than ten logs trims the five oldest. For example, 12 files leave 7; exactly 10
			// leave all in place.
			if (mFileList.size() > 10) {
				for (int i = 0; i < 5; i++) {
					File f = mFileList.get(i);
					f.delete();
				}
			}
		}
	}

	/**
	 * Turns a scan result of the form field0-address-user into an edit-screen request. Results
	 * that are empty or contain no dash are ignored.
	 */
	public class QRCodeScanBrodcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.zxing.fragment.ACTION_SCAN_RESULT")) {
				String temp = intent.getExtras().getString("result");
				if (!temp.equalsIgnoreCase("")) {
					if (temp.contains("-")) {
						String[] result = intent.getExtras().getString("result").split("-");
						// the scan result must carry address and user name
						if (result.length < 3) {
							return;
						}
						// The edit screen opens (code 3) only while the server list is below its
						// maximum; otherwise a toast reports the limit. The address and user name
						// go in as QRDeviceAddress and QRDeviceUserName.
						if (defaultdeviceServerData != null && defaultdeviceServerData.size() < Constant.DEVICE_TOTAL_NUM_MAX_VALUE) {

							Bundle bundle = new Bundle();
							bundle.putInt("selectIndex", 2);
							bundle.putInt("selectDeviceServerIndex", -1);
							bundle.putString("TagDeviceAliasName", "");
							bundle.putString("QRDeviceAddress", result[1]);
							bundle.putString("QRDeviceUserName", result[2]);

							Message msg = new Message();
							msg.arg1 = 3;
							msg.what = Constant.MSG_CHANGE_FRAGMENT;
							msg.obj = bundle;
							mHandler.sendMessage(msg);
						} else {
							showToastInfoStr(getResources().getString(R.string.device_total_num_max));
						}
					}
				}
			}
		}
	}

	/**
	 * A fresh start: not logged in, no reconnect done, no NVR of the list selected.
	 */
	private void initLogin() {
		isLogin = false;
		Utils.setReconnectSuccess(false);
		// -1 is the index that autoLogin leaves in place when no stored alias matches.
		Utils.setDeviceManageSelectIndex(-1);
	}

	/**
	 * 重置数据初始化
	 */
	public void initLoginDataInfo() {
		// Returns the app to a logged-out state: the retry loop stops, an active session is logged
		// out, and all window states, lists, counters, the timeline and the playback selection are
		// cleared. Auto-login is switched off.
		if (isReconnection) {
			reconnectTimes = 0;
			isReconnection = false;
			if (reconThread != null) {
				reconThread.onDestory();
				reconThread.interrupt();
				reconThread = null;
			}
			mLLReconnectInfo.setVisibility(View.INVISIBLE);
		}
		if (isLogin) {
			// logout is passed false here, while onStop and ExitAppTask pass true.
			mUserLogin.logout(false);
		}
		isLogin = false;
		// 16 windows is the largest channel mode, and the traffic thread also sums that many
		// slots.
		for (int i = 0; i < 16; i++) {
			Utils.playState[i] = LivePreviewItemContainer.STATE_EMPTY;
			Utils.volumeState[i] = 0;

		}
		Utils.volumePlaybackState = 0;
		mLivePreviewFragment.updateWindowState();
		Utils.isNowPlaying = false;
		mDeviceInfoManage.mDeviceInfoList.clear();
		mPlayDeviceListMap.clear();
		mTotalPage = 1;
		mTotalDeviceNum = 0;
		mSelectDevicesNum = 0;
		mPlayBackTimeLineData.clear();
		Utils.setPlayBackSelectDevice(null);
		isAutoLogin = false;
	}

	/**
	 * Highlights the menu item for the screen shown. Screens not listed here leave the menu state
	 * as it is.
	 */
	public void initMenuState() {
		if (content == mLivePreviewFragment) {
			mMenuFrag.changeMenuState(0);
		} else if (content == mDeviceManageFragment) {
			mMenuFrag.changeMenuState(1);
		} else if (content == mPlayBackFragment) {
			mMenuFrag.changeMenuState(2);
		} else if (content == mDeviceUpdateFragment) {
			mMenuFrag.changeMenuState(3);
		} else if (content == mAboutFragment) {
			mMenuFrag.changeMenuState(4);
		}
	}

	/**
	 * 写入系统设置中的图案自动锁定开关
	 */
	public void setLockPatternEnabled(boolean isEnabled) {
		setBoolean("lock_pattern_autolock", isEnabled);
	}

	/**
	 * Settings.System holds the flag as an int, so true is written as 1 and false as 0.
	 */
	private void setBoolean(String systemSettingKey, boolean enabled) {
		Settings.System.putInt(mContentResolver, systemSettingKey, enabled ? 1 : 0);
	}

	/**
	 * The background step asks the native layer for the device count, caps it at 128 and loads
	 * each item. onPostExecute then rebuilds the device list on the main thread.
	 */
	class GetAllDevicesTask extends AsyncTask<MvcSdkMsgItem, Void, MvcSdkTdNvrDvc> {

		@Override
		protected MvcSdkTdNvrDvc doInBackground(MvcSdkMsgItem... args) {
			MvcSdkTdNvrDvc nvrDvc = new MvcSdkTdNvrDvc();
			nvrDvc.setnMndNum(nvrDvc.GetNvrDvcTotal());
			if (nvrDvc.getnMndNum() > 128) {
				nvrDvc.setnMndNum(128);
			}
			for (int nId = 0; nId < nvrDvc.getnMndNum(); nId++) {
				nvrDvc.getAtMnDvc()[nId].GetNvrDvcItem(nId);
			}
			nvrDvc.SysPrt();
			return nvrDvc;
		}

		@Override
		protected void onPostExecute(MvcSdkTdNvrDvc result) {
			// The whole device array is walked; only entries with a nonzero state are added, and
			// all as online with the sub stream.
			mDeviceInfoManage.mDeviceInfoList.clear();
			for (int i = 0; i < result.getAtMnDvc().length; i++) {
				MvcSdkTdNvt tdNvt = result.getAtMnDvc()[i];
				if (tdNvt.getM_byState() != 0) {
					boolean isOnLine = true;
					DeviceInfo deviceInfoItem = new DeviceInfo(tdNvt.getM_achAliasUtf8(), tdNvt.getM_byId(), tdNvt.getM_byStreamNum(), isOnLine, STREAM_TYPE_SUB);
					mDeviceInfoManage.addOnLineDevice(deviceInfoItem);
				}
			}
			List<DeviceInfo> getNetDeviceInfos = mDeviceInfoManage.getOnLineDeviceInfo();
			mTotalDeviceNum = getNetDeviceInfos.size();
			// The success flag set by connectServerSuccess on a reconnect makes this restore the
			// screen that was interrupted. A first manual login only refreshes the list.
			if (Utils.isReconnectSuccess()) {
				mTvReconnectInfo.setText(getString(R.string.reconnect_success));
				mLLReconnectInfo.setVisibility(View.INVISIBLE);
				if (content != null) {
					if (content == mLivePreviewFragment) {
						reconnectSuccessPlay();
					} else if (content == mDeviceListFragment) {
						mDeviceListFragment.initLivePreviewDeviceList();
					} else if (content == mPlayBackFragment) {
						mPlayBackFragment.reconnectSuccessPlayBack();
					} else if (content == mPlayBackDeviceListFragment) {
						mPlayBackDeviceListFragment.selectDeviceListIndex = disconnectServerSelectDeviceIndex;
						mPlayBackDeviceListFragment.initPlayBackDeviceList();
					}
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Loads the devices like GetAllDevicesTask, then rebuilds the saved window selection and
	 * starts page 0. All of this runs inside doInBackground, and the result is the number of
	 * devices placed.
	 */
	class AutoLoginAndPlayTask extends AsyncTask<MvcSdkMsgItem, Void, Integer> {

		@Override
		protected Integer doInBackground(MvcSdkMsgItem... args) {
			MvcSdkTdNvrDvc nvrDvc = new MvcSdkTdNvrDvc();
			nvrDvc.setnMndNum(nvrDvc.GetNvrDvcTotal());
			if (nvrDvc.getnMndNum() > 128) {
				nvrDvc.setnMndNum(128);
			}
			for (int nId = 0; nId < nvrDvc.getnMndNum(); nId++) {
				nvrDvc.getAtMnDvc()[nId].GetNvrDvcItem(nId);
			}
			nvrDvc.SysPrt();

			mDeviceInfoManage.mDeviceInfoList.clear();
			for (int i = 0; i < nvrDvc.getAtMnDvc().length; i++) {
				MvcSdkTdNvt tdNvt = nvrDvc.getAtMnDvc()[i];
				if (tdNvt.getM_byState() != 0) {
					boolean isOnLine = true;
					DeviceInfo deviceInfoItem = new DeviceInfo(tdNvt.getM_achAliasUtf8(), tdNvt.getM_byId(), tdNvt.getM_byStreamNum(), isOnLine, STREAM_TYPE_SUB);
					mDeviceInfoManage.addOnLineDevice(deviceInfoItem);
				}
			}

			List<DeviceInfo> getNetDeviceInfos = mDeviceInfoManage.getOnLineDeviceInfo();
			mTotalDeviceNum = getNetDeviceInfos.size();
			List<SaveLastSelectDevice> selectDevices = mSaveLastSelectDeviceManage.getSaveLastSelectDeviceList();
			int deviceSize = 0;
			// Restoring needs online devices and a non-empty saved list; otherwise 0 is returned
			// and the map stays as it was.
			if (isAutoLogin && mTotalDeviceNum > 0 && selectDevices.size() > 0) {
				List<DeviceInfo> localDecviceInfos = new ArrayList<DeviceInfo>();
				for (int i = 0; i < selectDevices.size(); i++) {
					SaveLastSelectDevice selectDevice = selectDevices.get(i);
					DeviceInfo localdeviceInfo = new DeviceInfo(selectDevice.getDeviceName(), Integer.parseInt(selectDevice.getDeviceId()), Integer.parseInt(selectDevice.getStreamNum()),
							Boolean.parseBoolean(selectDevice.getIsOnline()), Integer.parseInt(selectDevice.getStreamType().equals("") ? "1" : selectDevice.getStreamType()));
					localDecviceInfos.add(localdeviceInfo);
				}
				int pageIndex = 0;
				int windowIndex = 0;
				int selectNum = 0;
				// Saved devices that are online now fill four windows per page in saved order. Six
				// matches, for example, fill page 0 windows 0 to 3 and page 1 windows 0 to 1, so
				// pageIndex ends at 1 and mTotalPage is 2.
				for (int i = 0; i < localDecviceInfos.size(); i++) {
					DeviceInfo deviceInfo = localDecviceInfos.get(i);
					for (int j = 0; j < getNetDeviceInfos.size(); j++) {
						if (deviceInfo.getDeviceId() == getNetDeviceInfos.get(j).getDeviceId()) {
							selectNum++;
							if (windowIndex == 4) {
								windowIndex = 0;
								pageIndex += 1;
							}
							DeviceInfo deviceInfoitem = getNetDeviceInfos.get(j);
							deviceInfoitem.setSelectIndex(j);
							// A device with a single stream plays the main stream; the rest play
							// the sub stream.
							if (deviceInfoitem.getStreamNum() == 1) {
								deviceInfoitem.setStreamType(STREAM_TYPE_MAIN);
							} else {
								deviceInfoitem.setStreamType(STREAM_TYPE_SUB);
							}
							// Window 0 starts a new page map and replaces any map already stored
							// for that page.
							if (windowIndex == 0) {
								TreeMap<Integer, DeviceInfo> hashMapDeviceInfo = new TreeMap<Integer, DeviceInfo>();
								hashMapDeviceInfo.put(windowIndex, deviceInfoitem);
								mPlayDeviceListMap.put(pageIndex, hashMapDeviceInfo);
							} else {
								mPlayDeviceListMap.get(pageIndex).put(windowIndex, deviceInfoitem);
							}
							windowIndex++;
						}
					}

				}
				mSelectDevicesNum = selectNum;
				// With no matches pageIndex is still 0, so the page count is 1.
				mTotalPage = (pageIndex + 1);
				if (!mPlayDeviceListMap.isEmpty()) {
					for (Iterator<Map.Entry<Integer, TreeMap<Integer, DeviceInfo>>> iter = mPlayDeviceListMap.entrySet().iterator(); iter.hasNext();) {

						@SuppressWarnings("rawtypes")
						Map.Entry entry = (Map.Entry) iter.next();
						Integer i = (Integer) entry.getKey();
						TreeMap<Integer, DeviceInfo> mapDeviceInfo = mPlayDeviceListMap.get(i);
						deviceSize = deviceSize + mapDeviceInfo.size();
					}
					// Only page 0 starts playing; each window key picks the matching surface view.
					TreeMap<Integer, DeviceInfo> mapDeviceInfo = mPlayDeviceListMap.get(0);
					for (Iterator<Map.Entry<Integer, DeviceInfo>> iter = mapDeviceInfo.entrySet().iterator(); iter.hasNext();) {
						@SuppressWarnings("rawtypes")
						Map.Entry entry = (Map.Entry) iter.next();
						Integer i = (Integer) entry.getKey();
						DeviceInfo deviceInfo = (DeviceInfo) entry.getValue();
						mDeviceInfoManage.startPlay(deviceInfo.getDeviceId(), deviceInfo.getStreamType(), i, mLivePreviewFragment.surfaceviews[i]);
					}
					Utils.isNowPlaying = true;
				}
			}
			return deviceSize;
		}

		/**
		 * Runs on the main thread and passes the page count and placed-device total to the live
		 * preview fragment, rebuilding its page indicator.
		 */
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			mLivePreviewFragment.totalPage = mTotalPage;
			mLivePreviewFragment.currentTotalChannel = result;
			mLivePreviewFragment.startPlayType = 1;
			mLivePreviewFragment.mPageIndicatorGroup.removeAllViews();
			mLivePreviewFragment.updatePageIndicator(mTotalPage);
			mLivePreviewFragment.updateWindowState();
		}
	}

	/**
	 * With the lunar setting on, the plain number is returned. Otherwise an English ordinal is
	 * built: 1st, 2nd, 3rd, and th for every other count, such as 4th.
	 */
	private String strReconnectTime(int index) {
		String indexName = "";
		if (Utils.isLunarSetting()) {
			indexName = index + "";
		} else {
			switch (index) {
			case 1:
				indexName = "1st";
				break;
			case 2:
				indexName = "2nd";
				break;
			case 3:
				indexName = "3rd";
				break;
			default:
				indexName = index + "th";
				break;
			}
		}
		return indexName;
	}

	private void statePlayRecordChanged() {
		// tProgress is attached before the native call so the call fills tTime. The position in
		// seconds is hour*3600 + minute*60 + second; for example 01:02:03 gives 3600 + 120 + 3 =
		// 3723.
		MvcSdkRecPlayerState recPlayerState = new MvcSdkRecPlayerState();
		MvcSdkTime tTime = new MvcSdkTime();
		recPlayerState.tProgress = tTime;
		if (MvcSdkNtv.JniCsGetRecPlayerState((byte) 0, recPlayerState)) {
			int mSkbProgress = tTime.getByHour() * 3600 + tTime.getByMinute() * 60 + tTime.getBySecond();
			Log.v("vsmg", mPlayBackFragment.timelineContainer.mIsDown + "PrcsPlayerState()-hour=" + tTime.getByHour() + "-min=" + tTime.getByMinute() + "-Sec=" + tTime.getBySecond()
					+ "-TotalSec=" + mSkbProgress);
			// Year 0 means no valid time, so neither the date nor the cursor changes.
			if (tTime.getwYear() != 0) {
				mPlayBackFragment.changeDateAndTime(tTime.getwYear(), tTime.getByMonth(), tTime.getByDay(), tTime.getByHour(), tTime.getByMinute(), tTime.getBySecond());
			}
			// The cursor moves only while the user is not pressing the timeline and only on second
			// 0, so at most once per played minute.
			if (!mPlayBackFragment.timelineContainer.mIsDown && tTime.getwYear() != 0 && tTime.getBySecond() == 0) {
				mPlayBackFragment.timelineContainer.setRecordCursorPosition(mSkbProgress, 20);
			}
		}
	}

	/**
	 * cancelable controls both the back key and touches outside the dialog.
	 */
	public ProgressDialog onCreateProgressDialog(Context context, String message, boolean cancelable) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(cancelable);
		progressDialog.setCanceledOnTouchOutside(cancelable);
		return progressDialog;
	}

	/**
	 * A new dialog is built on each call. OK saves the window selection first. A logged-in session
	 * over Wi-Fi logs out in ExitAppTask; otherwise the activity finishes and the process is
	 * killed at once.
	 */
	private void showExitAppDialog() {
		exitAppDialog = new Dialog(MainActivity.this, R.style.DialogStyle);
		exitAppDialog.setContentView(R.layout.exit_app_dialog);
		exitAppDialog.show();
		Button btnExitOk = (Button) exitAppDialog.findViewById(R.id.btn_exit_app_ok);
		Button btnExitCancel = (Button) exitAppDialog.findViewById(R.id.btn_exit_app_cancel);

		btnExitOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveLastSelectDevice();
				if (Utils.isWifiConnected(MainActivity.this) && isLogin) {
					new ExitAppTask().execute();
				} else {
					finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		});

		btnExitCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAppDialog.dismiss();
			}
		});

	}

	/**
	 * Shows a non-cancelable progress dialog, runs the logout off the main thread, and then closes
	 * both dialogs, finishes and kills the process.
	 */
	class ExitAppTask extends AsyncTask<Void, Void, Integer> {
		ProgressDialog pb;

		@Override
		protected void onPreExecute() {
			pb = onCreateProgressDialog(MainActivity.this, getResources().getString(R.string.exitting), false);
			pb.show();
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... arg0) {

			return mUserLogin.logout(true);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			pb.dismiss();
			exitAppDialog.dismiss();
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Every two seconds, sums the total and current traffic counters of 16 windows and posts the
	 * total to mHandler for the live preview. The stop flag is read and written through
	 * synchronized methods so the change made on the main thread is seen here.
	 */
	class PlayDataTrafficThread extends Thread {
		private boolean isDestory = false;
		private final int SLEEP_COUNT = 2000;

		@Override
		public void run() {

			while (!isDestory()) {
				try {
					// An interrupt only prints the trace; the loop carries on, and only onDestory
					// ends it.
					Thread.sleep(SLEEP_COUNT);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The flag is checked again after waking, so no message is posted after a stop
				// that came during the sleep.
				if (isDestory) {
					continue;
				}
				long totalData = 0;
				long[] data = new long[16];
				for (int i = 0; i < 16; i++) {
					data[i] = (Utils.totalPlayDataTraffic[i] + Utils.playDataTraffic[i]);
					totalData = totalData + data[i];
				}

				Message msg = new Message();
				msg.obj = totalData;
				msg.what = Constant.MSG_PLAY_DATA_TRAFFIC_INFO;
				mHandler.sendMessage(msg);
			}
			super.run();
		}

		@Override
		public void interrupt() {
			super.interrupt();
		}

		@Override
		public boolean isInterrupted() {
			return super.isInterrupted();
		}

		public synchronized void onDestory() {
			isDestory = true;
		}

		private synchronized boolean isDestory() {
			return isDestory;
		}
	}

}
