package com.dallalix.mnc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.SystemClock;

import com.dallalix.mnc.entity.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * State shared by the screens (server, windows, playback choice) and small helpers. Every
 * per-window array has one slot for each of the 16 live windows.
 */
public class Utils {

	private static Context mContext;
	private static int mScreenWidth = 0;
	private static int mScreenHeight = 0;

	/** Address and ports of the NVR now logged in, and its register type (0 IP, 1 URL, 2 ID). */
	private static String mCurrentServerIp = "";
	private static int mCurrentServerPort = 0;
	private static int mCurrentStreamPort = 0;
	private static int mCurrentServerRegtype = 0;

	/** Position of the chosen entry in the NVR list; -1 while none is chosen. */
	private static int mDeviceManageSelectIndex = -1;
	private static boolean mReconnectSuccess = false;

	/** Play state of each window, as LivePreviewItemContainer.STATE_*. */
	public static int[] playState = new int[16];
	/** Sound of each window: 1 on, 0 off. */
	public static int[] volumeState = new int[16];
	/** Talkback of each window: 1 on, 0 off. */
	public static int[] talkbackState = new int[16];
	/** Local recording of each window: 1 recording, 0 not. */
	public static int[] localRecordState = new int[16];
	/** Video size of each window's stream, as the play info reports it. */
	public static int[] streamWidth = new int[16];
	public static int[] streamHeight = new int[16];
	/** Bytes received by each window's current play, and by its plays already stopped. */
	public static long[] playDataTraffic = new long[16];
	public static long[] totalPlayDataTraffic = new long[16];
	public static boolean isNowPlaying = false;

	/** Playback: 0 stopped, 1 playing, 2 paused, 3 failed to start. */
	public static int playbackState = 0;
	public static int volumePlaybackState = 0;
	public static int localPlayBackRecordState = 0;
	private static int mPlayBackSelectYear;
	private static int mPlayBackSelectMonth;
	private static int mPlayBackSelectDay;
	private static int mPlayBackSelectHour;
	private static int mPlayBackSelectMin;
	private static int mPlayBackSelectSec;
	private static DeviceInfo mPlayBackSelectDevice;

	private static boolean mPtzEnable = false;
	/** Electronic zoom of the full-screen window. */
	public static boolean enlargementEnable = false;
	private static int mNowSelectChannel = 0;

	/** Set while the timeline has just jumped a day to the left or to the right. */
	public static boolean isLeftMoveOneDay = false;
	public static boolean isRightMoveOneDay = false;

	/** Height of the preview area over its width in portrait (16:9 video). */
	public static float windowAspectRatio = 9f / 16f;

	/** Clicks closer together than this are one double click. */
	private static final long FAST_CLICK_INTERVAL = 500;
	private static long mLastClickTime = -FAST_CLICK_INTERVAL;

	private static final Pattern IPV4_PATTERN = Pattern.compile(
			"((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]\\d|\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]\\d|\\d)");

	public static void setContext(Context context) {
		mContext = context;
	}

	public static Context getContext() {
		return mContext;
	}

	public static void setScreenWidth(int width) {
		mScreenWidth = width;
	}

	public static int getScreenWidth() {
		return mScreenWidth;
	}

	public static void setScreenHeight(int height) {
		mScreenHeight = height;
	}

	public static int getScreenHeight() {
		return mScreenHeight;
	}

	/**
	 * The external storage directory, or "" when no storage is mounted.
	 */
	public static String getSDCardPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return "";
	}

	/**
	 * The same path as getSDCardPath; it is handed to the SDK as the place for its files.
	 */
	public static String setSDCardPath() {
		return getSDCardPath();
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifi != null && wifi.isConnected();
	}

	/**
	 * The Wi-Fi MAC address of this phone, "" when Wi-Fi tells none.
	 */
	public static String getDeviceMacAddress() {
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info == null || info.getMacAddress() == null) {
			return "";
		}
		return info.getMacAddress();
	}

	public static boolean isIpv4(String address) {
		return address != null && IPV4_PATTERN.matcher(address).matches();
	}

	/**
	 * True for an IPv4 address of a local network (10/8, 172.16/12, 192.168/16) or of this
	 * machine (127/8): such an NVR is reached on its local ports, any other on its mapped ones.
	 */
	public static boolean isInner(String ip) {
		if (!isIpv4(ip)) {
			return false;
		}
		String[] parts = ip.split("\\.");
		int first = Integer.parseInt(parts[0]);
		int second = Integer.parseInt(parts[1]);
		return first == 10 || first == 127 || (first == 172 && second >= 16 && second <= 31)
				|| (first == 192 && second == 168);
	}

	public static void setCurrentServerIp(String ip) {
		mCurrentServerIp = ip;
	}

	public static String getCurrentServerIp() {
		return mCurrentServerIp;
	}

	public static void setCurrentServerPort(int port) {
		mCurrentServerPort = port;
	}

	public static int getCurrentServerPort() {
		return mCurrentServerPort;
	}

	public static void setCurrentStreamPort(int port) {
		mCurrentStreamPort = port;
	}

	public static int getCurrentStreamPort() {
		return mCurrentStreamPort;
	}

	public static void setCurrentServerRegtype(int regtype) {
		mCurrentServerRegtype = regtype;
	}

	public static int getCurrentServerRegtype() {
		return mCurrentServerRegtype;
	}

	public static void setDeviceManageSelectIndex(int index) {
		mDeviceManageSelectIndex = index;
	}

	public static int getDeviceManageSelectIndex() {
		return mDeviceManageSelectIndex;
	}

	public static void setReconnectSuccess(boolean success) {
		mReconnectSuccess = success;
	}

	public static boolean isReconnectSuccess() {
		return mReconnectSuccess;
	}

	public static void setPlayBackSelectYear(int year) {
		mPlayBackSelectYear = year;
	}

	public static int getPlayBackSelectYear() {
		return mPlayBackSelectYear;
	}

	public static void setPlayBackSelectMonth(int month) {
		mPlayBackSelectMonth = month;
	}

	public static int getPlayBackSelectMonth() {
		return mPlayBackSelectMonth;
	}

	public static void setPlayBackSelectDay(int day) {
		mPlayBackSelectDay = day;
	}

	public static int getPlayBackSelectDay() {
		return mPlayBackSelectDay;
	}

	public static void setPlayBackSelectHour(int hour) {
		mPlayBackSelectHour = hour;
	}

	public static int getPlayBackSelectHour() {
		return mPlayBackSelectHour;
	}

	public static void setPlayBackSelectMin(int min) {
		mPlayBackSelectMin = min;
	}

	public static int getPlayBackSelectMin() {
		return mPlayBackSelectMin;
	}

	public static void setPlayBackSelectSec(int sec) {
		mPlayBackSelectSec = sec;
	}

	public static void setPlayBackSelectDevice(DeviceInfo deviceInfo) {
		mPlayBackSelectDevice = deviceInfo;
	}

	public static DeviceInfo getPlayBackSelectDevice() {
		return mPlayBackSelectDevice;
	}

	public static void setPtzEnable(boolean enable) {
		mPtzEnable = enable;
	}

	public static boolean isPtzEnable() {
		return mPtzEnable;
	}

	public static void setNowSelectChannel(int channel) {
		mNowSelectChannel = channel;
	}

	public static int getNowSelectChannel() {
		return mNowSelectChannel;
	}

	public static void setLeftMoveOneDay(boolean move) {
		isLeftMoveOneDay = move;
	}

	public static boolean isLeftMoveOneDay() {
		return isLeftMoveOneDay;
	}

	public static void setRightMoveOneDay(boolean move) {
		isRightMoveOneDay = move;
	}

	public static boolean isRightMoveOneDay() {
		return isRightMoveOneDay;
	}

	/**
	 * True when this click comes within FAST_CLICK_INTERVAL ms of the last one that counted; such
	 * a click is not remembered, so a steady stream of taps lets one through per interval.
	 */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.elapsedRealtime();
		if (time - mLastClickTime < FAST_CLICK_INTERVAL) {
			return true;
		}
		mLastClickTime = time;
		return false;
	}

	/** Two digits at least: 7 gives "07", 2024 gives "2024". */
	public static String formatNumber(int number) {
		return number > 9 ? "" + number : "0" + number;
	}

	/** Today as yyyyMMdd, the default version offered for an NVR update. */
	public static String getCalendar() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	/** Today's folder under the capture and record folders. */
	public static String getFileChildPath() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/** A file name made of the camera name and the time to the millisecond. */
	public static String getFileNameByDate(String deviceName) {
		return deviceName + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/** True when the system language is Chinese. */
	public static boolean isLunarSetting() {
		return Locale.getDefault().getLanguage().equals("zh");
	}

	/** A name for an SDK message id, as PrcsSdkMsgCb handles them, for the log. */
	public static String getMsgStr(int msgId) {
		switch (msgId) {
		case 10:
			return "MSG_LOGIN_SUCCESS";
		case 20:
			return "MSG_LOGIN_FAIL";
		case 21:
			return "MSG_GETDVC_FAIL";
		case 24:
			return "MSG_RECQUERY_SUCCESS";
		case 25:
			return "MSG_RECQUERY_FAIL";
		case 30:
			return "MSG_START_PLAY_SUCCESS";
		case 31:
			return "MSG_START_PLAY_FAIL";
		case 40:
			return "MSG_PLAY_INFO_NTY";
		case 45:
			return "MSG_START_PLAY_REQ_FAIL";
		case 50:
			return "MSG_STOP_PLAY_SUCCESS";
		case 51:
			return "MSG_STOP_PLAY_FAIL";
		case 88:
			return "MSG_DISCONNECT";
		case 90:
			return "MSG_REC_PLAY_START_SUCCESS";
		case 91:
			return "MSG_REC_PLAY_START_FAIL";
		case 92:
			return "MSG_REC_PLAY_STOP_SUCCESS";
		case 93:
			return "MSG_REC_PLAY_STOP_FAIL";
		case 94:
			return "MSG_REC_PLAY_STATE_CHANGED";
		case 97:
			return "MSG_AUDIO_CALL_SUCCESS";
		case 98:
			return "MSG_AUDIO_CALL_FAIL";
		case 103:
			return "MSG_UPDATE_NVR_SUCCESS";
		case 104:
			return "MSG_UPDATE_NVR_FAIL";
		case 105:
			return "MSG_UPDATE_NVR_PROGRESS";
		default:
			return "MSG_UNKNOWN(" + msgId + ")";
		}
	}

	/**
	 * Four bytes of an SDK message body as an int, little-endian: b[0] is the lowest byte.
	 */
	public static int bytes2int(byte[] b) {
		return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
	}
}
