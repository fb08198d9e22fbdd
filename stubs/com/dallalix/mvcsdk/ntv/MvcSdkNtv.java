/*
 * Serves every SDK call from the StandInNvr loaded at login, kept in this process, and answers
 * through broadcasts built in send; unlike a video SDK, which draws decoded pictures into the
 * given render view, every method here ignores the GLSurfaceViewRender argument and draws nothing.
 * Snapshots are a flat dark gray JPEG of the play's size, and local records hold only zero bytes.
 * Record play time comes from a daemon Timer, not from a stream.
 */
package com.dallalix.mvcsdk.ntv;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.dallalix.mvcsdk.msg.MvcSdkMsgRcv;
import com.dallalix.mvcsdk.struct.MvcSdkDevNo;
import com.dallalix.mvcsdk.struct.MvcSdkRecMonQuery;
import com.dallalix.mvcsdk.struct.MvcSdkRecPlayerState;
import com.dallalix.mvcsdk.struct.MvcSdkRecQuery;
import com.dallalix.mvcsdk.struct.MvcSdkRect;
import com.dallalix.mvcsdk.struct.MvcSdkTLoginInfo;
import com.dallalix.mvcsdk.struct.MvcSdkTLsPlay;
import com.dallalix.mvcsdk.struct.MvcSdkTLsStop;
import com.dallalix.mvcsdk.struct.MvcSdkTPlayInfo;
import com.dallalix.mvcsdk.struct.MvcSdkTPtzCtrl;
import com.dallalix.mvcsdk.struct.MvcSdkTime;

import org.uniplay.videoengine.GLSurfaceViewRender;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the NVR's native SDK, which cannot be had here. It talks to the StandInNvr held in
 * memory and answers as the SDK does: results come back as a broadcast "message_handler_broadcast"
 * with the message id and a body of four little-endian ints (error number, message id, window
 * id, reserved value), sent through the context given at login or to JniCSetEnv.
 * Windows 0..15 each hold at most one live or record play. Picture and bit rate: the camera's
 * size on stream 0, half of it on the other streams, width * height bits per second. Record play
 * moves one second of the day per second of wall time (message 94 each step); a firmware update
 * goes 10% each 100 ms; a local record file grows every 500 ms.
 */
public class MvcSdkNtv {
	private static final String TAG = "MvcSdk";

	private static final int MSG_LOGIN_SUCCESS = 10;
	private static final int MSG_GETDVC_FAIL = 21;
	private static final int MSG_RECQUERY_SUCCESS = 24;
	private static final int MSG_RECQUERY_FAIL = 25;
	private static final int MSG_PLAY_SUCCESS = 30;
	private static final int MSG_PLAY_FAIL = 31;
	private static final int MSG_STOP_SUCCESS = 50;
	private static final int MSG_STOP_FAIL = 51;
	private static final int MSG_DISCONNECT = 88;
	private static final int MSG_RECPLAY_SUCCESS = 90;
	private static final int MSG_RECPLAY_FAIL = 91;
	private static final int MSG_RECSTOP_SUCCESS = 92;
	private static final int MSG_RECSTOP_FAIL = 93;
	private static final int MSG_RECPLAY_STATE = 94;
	private static final int MSG_AUDIOCALL_SUCCESS = 97;
	private static final int MSG_AUDIOCALL_FAIL = 98;
	private static final int MSG_UPDATE_SUCCESS = 103;
	private static final int MSG_UPDATE_FAIL = 104;
	private static final int MSG_UPDATE_PROGRESS = 105;

	private static final int ERR_CONNECT = 18170;
	private static final int ERR_NO_SESSION = 18173;
	private static final int ERR_PASSWORD = 48006;
	private static final int ERR_NO_USER = 48015;
	private static final int ERR_WINDOW = 10316;
	private static final int ERR_DEVICE = 10602;
	private static final int ERR_OFFLINE = 10603;
	private static final int ERR_FAIL = -1;

	private static final int WINDOWS = 16;
	private static final Pattern PLAY_URL = Pattern.compile("puc=(\\d+)-(\\d+)");

	/** A live or record play in one window. */
	private static final class Play {
		final StandInNvr.Camera camera;
		final int width;
		final int height;
		final int bitRate;
		final long startedAt = System.currentTimeMillis();
		long pausedAt;
		long pausedTotal;
		boolean audio;
		boolean capture;
		boolean talk;
		/** The part of the picture shown, {left, top, right, bottom}; null for the whole. */
		long[] region;
		FileOutputStream record;
		TimerTask recordTask;
		// record play only
		boolean rec;
		MvcSdkTime day;
		int[][] spans;
		int span;
		int position;
		boolean ended;
		TimerTask ticker;

		Play(StandInNvr.Camera camera, int stream) {
			this.camera = camera;
			width = stream == 0 ? camera.width : camera.width / 2;
			height = stream == 0 ? camera.height : camera.height / 2;
			bitRate = width * height;
		}

		boolean paused() {
			return pausedAt != 0;
		}

		long playedMillis() {
			return (paused() ? pausedAt : System.currentTimeMillis()) - startedAt - pausedTotal;
		}
	}

	private static Context envContext;
	private static String appPath = "";
	static StandInNvr session;
	private static Context sessionContext;
	private static final Map<Integer, Play> plays = new HashMap<Integer, Play>();
	private static int[][] queried = new int[0][];
	private static Timer timer;
	private static TimerTask update;

	public static synchronized void JniCSetEnv(Context context) {
		envContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		appPath = context.getFilesDir().getAbsolutePath();
	}

	public static synchronized String getM_strAppPath() {
		return appPath;
	}

	public static synchronized int JniCsLogin(MvcSdkTLoginInfo info, Context context) {
		endSession();
		Context target = context != null ? context : envContext;
		StandInNvr nvr;
		try {
			nvr = StandInNvr.load();
		} catch (Exception e) {
			Log.e(TAG, "NVR settings unreadable", e);
			send(target, MSG_GETDVC_FAIL, ERR_CONNECT, 0, 0);
			return -1;
		}
		int error = 0;
		// a login by NVR id (register type 2) does not go through the SDK port
		if (info.getnNVRRegtype() != 2 && info.getnAliSvrPort() != nvr.sdkPort) {
			error = ERR_CONNECT;
		} else if (!nvr.user.equals(info.getAchAliUser())) {
			error = ERR_NO_USER;
		} else if (!nvr.password.equals(info.getAchAliPswd())) {
			error = ERR_PASSWORD;
		}
		if (error != 0) {
			send(target, MSG_GETDVC_FAIL, error, 0, 0);
			return -1;
		}
		session = nvr;
		sessionContext = target;
		send(target, MSG_LOGIN_SUCCESS, 0, 0, 0);
		return 0;
	}

	public static synchronized int JniCsLogout(String user, boolean deinit) {
		if (session == null) {
			return -1;
		}
		endSession();
		return 0;
	}

	static synchronized boolean connectionLost() {
		if (session == null) {
			return false;
		}
		Context context = sessionContext;
		endSession();
		send(context, MSG_DISCONNECT, 0, 0, 0);
		return true;
	}

	public static synchronized int JniCsLsPlay(MvcSdkTLsPlay tPlay, GLSurfaceViewRender view) {
		int win = tPlay.getnMprWinId();
		Matcher url = PLAY_URL.matcher(tPlay.getAchMoUrl() == null ? "" : tPlay.getAchMoUrl());
		StandInNvr.Camera camera = null;
		int stream = 0;
		int error = 0;
		if (session == null) {
			error = ERR_NO_SESSION;
		} else if (win < 0 || win >= WINDOWS) {
			error = ERR_WINDOW;
		} else if (!url.find() || (camera = session.camera(Integer.parseInt(url.group(1)))) == null
				|| (stream = Integer.parseInt(url.group(2))) >= camera.streams) {
			error = ERR_DEVICE;
		} else if (!camera.online) {
			error = ERR_OFFLINE;
		}
		if (error != 0) {
			send(context(), MSG_PLAY_FAIL, error, win, 0);
			return -1;
		}
		stop(win);
		plays.put(win, new Play(camera, stream));
		send(context(), MSG_PLAY_SUCCESS, 0, win, 0);
		return 0;
	}

	public static synchronized int JniCsLsStop(MvcSdkTLsStop tStop) {
		int win = tStop.getnMsrWinId();
		Play play = plays.get(win);
		if (play == null || play.rec) {
			send(context(), MSG_STOP_FAIL, ERR_FAIL, win, 0);
			return -1;
		}
		stop(win);
		send(context(), MSG_STOP_SUCCESS, 0, win, 0);
		return 0;
	}

	public static synchronized boolean JniCGetPlayInfo(byte win, MvcSdkTPlayInfo info) {
		Play play = plays.get((int) win);
		if (play == null) {
			return false;
		}
		long played = play.playedMillis();
		info.setDdwPiNrTtl(play.bitRate * played / 8000);
		info.setnPiBitRate(play.paused() || played <= 0 ? 0 : play.bitRate);
		info.setnPiVidWid(play.width);
		info.setnPiVidHei(play.height);
		return true;
	}

	public static synchronized int JniCsPtzCtrl(MvcSdkTPtzCtrl ctrl) {
		Play play = plays.get(ctrl.getnPrWin());
		if (play == null || play.rec) {
			return -1;
		}
		return play.camera.ptz ? 0 : -2;
	}

	public static synchronized boolean JniCsSetDisplayRegion(byte win, int type, MvcSdkRect rect,
			GLSurfaceViewRender view, boolean enable) {
		Play play = plays.get((int) win);
		if (play == null || 0 > rect.getM_dwleft() || rect.getM_dwleft() >= rect.getM_dwright()
				|| rect.getM_dwright() > play.width || 0 > rect.getM_dwtop()
				|| rect.getM_dwtop() >= rect.getM_dwbottom() || rect.getM_dwbottom() > play.height) {
			return false;
		}
		play.region = new long[] { rect.getM_dwleft(), rect.getM_dwtop(), rect.getM_dwright(), rect.getM_dwbottom() };
		return true;
	}

	static synchronized long[] displayRegion(int win) {
		Play play = plays.get(win);
		return play == null ? null : play.region;
	}

	public static synchronized boolean JniCsSnapshot(byte win, String path, int type) {
		Play play = plays.get((int) win);
		if (play == null) {
			return false;
		}
		Bitmap picture = Bitmap.createBitmap(play.width, play.height, Bitmap.Config.RGB_565);
		picture.eraseColor(Color.DKGRAY);
		try {
			FileOutputStream out = create(path);
			try {
				return picture.compress(Bitmap.CompressFormat.JPEG, 60, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "snapshot not written: " + path, e);
			return false;
		} finally {
			picture.recycle();
		}
	}

	public static synchronized boolean JniLocalRecordBgn(byte win, String path, int type) {
		final Play play = plays.get((int) win);
		if (play == null || play.record != null) {
			return false;
		}
		try {
			play.record = create(path);
		} catch (IOException e) {
			Log.w(TAG, "record not opened: " + path, e);
			return false;
		}
		play.recordTask = new TimerTask() {
			@Override
			public void run() {
				synchronized (MvcSdkNtv.class) {
					if (play.record == null || play.paused()) {
						return;
					}
					try {
						play.record.write(new byte[play.bitRate / 16]);
					} catch (IOException e) {
						Log.w(TAG, "record write failed", e);
						endRecord(play);
					}
				}
			}
		};
		timer().schedule(play.recordTask, 500, 500);
		return true;
	}

	public static synchronized boolean JniLocalRecordEnd(byte win) {
		Play play = plays.get((int) win);
		if (play == null || play.record == null) {
			return false;
		}
		endRecord(play);
		return true;
	}

	public static synchronized boolean JniCsStartAudio(byte win) {
		Play play = plays.get((int) win);
		if (play == null) {
			return false;
		}
		play.audio = true;
		return true;
	}

	public static synchronized boolean JniCsStopAudio(byte win) {
		Play play = plays.get((int) win);
		if (play == null || !play.audio) {
			return false;
		}
		play.audio = false;
		return true;
	}

	public static synchronized boolean JniCsOpenCapureAudio(byte win) {
		Play play = plays.get((int) win);
		if (play == null) {
			return false;
		}
		play.capture = true;
		return true;
	}

	public static synchronized boolean JniCsCloseCapureAudio(byte win) {
		Play play = plays.get((int) win);
		if (play == null || !play.capture) {
			return false;
		}
		play.capture = false;
		return true;
	}

	public static synchronized boolean JniCsStAudioCall(MvcSdkDevNo devNo) {
		int win = devNo.getM_wWinId();
		Play play = plays.get(win);
		if (play == null || play.rec || play.camera.id != (devNo.getM_byId() & 0xff)) {
			send(context(), MSG_AUDIOCALL_FAIL, session == null ? ERR_NO_SESSION : ERR_DEVICE, win, 0);
			return false;
		}
		play.talk = true;
		send(context(), MSG_AUDIOCALL_SUCCESS, 0, win, 0);
		return true;
	}

	public static synchronized boolean JniCsStopAudioCall(MvcSdkDevNo devNo) {
		Play play = plays.get((int) devNo.getM_wWinId());
		if (play == null || !play.talk) {
			return false;
		}
		play.talk = false;
		return true;
	}

	public static synchronized int JniCsQueryRecord(MvcSdkRecQuery query) {
		StandInNvr.Camera camera = session == null ? null : session.camera(query.getM_byDevId() & 0xff);
		if (camera == null) {
			queried = new int[0][];
			send(context(), MSG_RECQUERY_FAIL, session == null ? ERR_NO_SESSION : ERR_DEVICE, 0, 0);
			return -1;
		}
		queried = spans(camera, query.gettStartTime(), query.gettEndTime());
		send(context(), MSG_RECQUERY_SUCCESS, 0, 0, 0);
		return 0;
	}

	public static synchronized int JniCsGetRecItemCount() {
		return queried.length;
	}

	/**
	 * Copies the last query's spans from item first on; bounds gets the first start and the last
	 * end.
	 */
	public static synchronized int JniCsGetAllRecInfo(int recordType, int first, int[] bounds, int[] starts,
			int[] ends) {
		int count = 0;
		for (int i = first; i < queried.length && count < starts.length && count < ends.length; i++, count++) {
			starts[count] = queried[i][0];
			ends[count] = queried[i][1];
		}
		if (queried.length > 0 && bounds.length >= 2) {
			bounds[0] = queried[0][0];
			bounds[1] = queried[queried.length - 1][1];
		}
		return count;
	}

	public static synchronized int JniCsRecPlay(MvcSdkRecMonQuery query, MvcSdkTime startTime, MvcSdkTime endTime,
			GLSurfaceViewRender view) {
		final int win = query.getM_wWinId();
		StandInNvr.Camera camera = session == null ? null : session.camera(query.getM_wDevId());
		int[][] spans = camera == null ? new int[0][] : spans(camera, startTime, endTime);
		if (win < 0 || win >= WINDOWS || spans.length == 0 || spans[0][0] != seconds(startTime)) {
			int error = session == null ? ERR_NO_SESSION
					: win < 0 || win >= WINDOWS ? ERR_WINDOW : camera == null ? ERR_DEVICE : ERR_FAIL;
			send(context(), MSG_RECPLAY_FAIL, error, win, 0);
			return -1;
		}
		stop(win);
		final Play play = new Play(camera, 0);
		play.rec = true;
		play.day = new MvcSdkTime();
		play.day.setwYear((short) startTime.getwYear());
		play.day.setByMonth((byte) startTime.getByMonth());
		play.day.setByDay((byte) startTime.getByDay());
		play.spans = spans;
		play.position = spans[0][0];
		play.ticker = new TimerTask() {
			@Override
			public void run() {
				advance(play, win);
			}
		};
		plays.put(win, play);
		timer().schedule(play.ticker, 1000, 1000);
		send(context(), MSG_RECPLAY_SUCCESS, 0, win, 0);
		send(context(), MSG_RECPLAY_STATE, 0, win, 0);
		return 0;
	}

	public static synchronized boolean JniCsRecStop(byte win) {
		Play play = plays.get((int) win);
		if (play == null || !play.rec) {
			send(context(), MSG_RECSTOP_FAIL, ERR_FAIL, win, 0);
			return false;
		}
		stop(win);
		send(context(), MSG_RECSTOP_SUCCESS, 0, win, 0);
		return true;
	}

	/** command 1 pauses, 2 resumes. */
	public static synchronized boolean JniCsCtrlRecPlayer(byte win, int command, int param) {
		Play play = plays.get((int) win);
		if (play == null || !play.rec || play.ended) {
			return false;
		}
		if (command == 1 && !play.paused()) {
			play.pausedAt = System.currentTimeMillis();
		} else if (command == 2 && play.paused()) {
			play.pausedTotal += System.currentTimeMillis() - play.pausedAt;
			play.pausedAt = 0;
		} else {
			return false;
		}
		send(context(), MSG_RECPLAY_STATE, 0, win, 0);
		return true;
	}

	public static synchronized boolean JniCsGetRecPlayerState(byte win, MvcSdkRecPlayerState state) {
		Play play = plays.get((int) win);
		if (play == null || !play.rec) {
			return false;
		}
		if (state.tProgress == null) {
			state.tProgress = new MvcSdkTime();
		}
		MvcSdkTime time = state.tProgress;
		time.setwYear((short) play.day.getwYear());
		time.setByMonth((byte) play.day.getByMonth());
		time.setByDay((byte) play.day.getByDay());
		time.setByHour((byte) (play.position / 3600));
		time.setByMinute((byte) (play.position / 60 % 60));
		time.setBySecond((byte) (play.position % 60));
		return true;
	}

	public static synchronized int JniCsUpdateNvr(String version) {
		if (session == null || version == null || version.trim().isEmpty()) {
			send(context(), MSG_UPDATE_FAIL, session == null ? ERR_NO_SESSION : ERR_FAIL, 0, 0);
			return -1;
		}
		if (update != null) {
			update.cancel();
		}
		send(context(), MSG_UPDATE_SUCCESS, 0, 0, 0);
		update = new TimerTask() {
			private int progress = 0;

			@Override
			public void run() {
				synchronized (MvcSdkNtv.class) {
					if (update != this) {
						return;
					}
					progress += 10;
					send(context(), MSG_UPDATE_PROGRESS, 0, 0, progress);
					if (progress >= 100) {
						cancel();
						update = null;
					}
				}
			}
		};
		timer().schedule(update, 100, 100);
		return 0;
	}

	/** One second of record play: the next second of the span, the next span, or the end. */
	private static synchronized void advance(Play play, int win) {
		if (plays.get(win) != play || play.paused()) {
			return;
		}
		play.position++;
		if (play.position >= play.spans[play.span][1]) {
			if (play.span + 1 < play.spans.length) {
				play.span++;
				play.position = play.spans[play.span][0];
			} else {
				play.position = play.spans[play.span][1];
				play.pausedAt = System.currentTimeMillis();
				play.ended = true;
				play.ticker.cancel();
			}
		}
		send(context(), MSG_RECPLAY_STATE, 0, win, 0);
	}

	/** The camera's spans on the start's day, cut to the start and end times. */
	private static int[][] spans(StandInNvr.Camera camera, MvcSdkTime start, MvcSdkTime end) {
		String day = day(start);
		int from = seconds(start);
		int to = day.equals(day(end)) ? seconds(end) : 24 * 3600 - 1;
		int[][] all = camera.records(day);
		int count = 0;
		int[][] cut = new int[all.length][];
		for (int[] span : all) {
			if (span[1] > from && span[0] <= to) {
				cut[count++] = new int[] { Math.max(span[0], from), Math.min(span[1], to) };
			}
		}
		int[][] result = new int[count][];
		System.arraycopy(cut, 0, result, 0, count);
		return result;
	}

	private static String day(MvcSdkTime time) {
		return String.format(Locale.US, "%04d-%02d-%02d", time.getwYear(), time.getByMonth(), time.getByDay());
	}

	private static int seconds(MvcSdkTime time) {
		return time.getByHour() * 3600 + time.getByMinute() * 60 + time.getBySecond();
	}

	private static void stop(int win) {
		Play play = plays.remove(win);
		if (play == null) {
			return;
		}
		endRecord(play);
		if (play.ticker != null) {
			play.ticker.cancel();
		}
	}

	/** Opens a new file at path; as the SDK, it makes no missing folder. */
	private static FileOutputStream create(String path) throws IOException {
		return new FileOutputStream(path);
	}

	private static void endRecord(Play play) {
		if (play.recordTask != null) {
			play.recordTask.cancel();
			play.recordTask = null;
		}
		if (play.record != null) {
			try {
				play.record.close();
			} catch (IOException e) {
				Log.w(TAG, "record not closed", e);
			}
			play.record = null;
		}
	}

	private static void endSession() {
		for (int win = 0; win < WINDOWS; win++) {
			stop(win);
		}
		if (update != null) {
			update.cancel();
			update = null;
		}
		queried = new int[0][];
		session = null;
		sessionContext = null;
	}

	private static Context context() {
		return sessionContext != null ? sessionContext : envContext;
	}

	private static Timer timer() {
		if (timer == null) {
			timer = new Timer("mvcsdk-nvr", true);
		}
		return timer;
	}

	private static void send(Context context, int type, int error, int win, int reserved) {
		if (context == null) {
			return;
		}
		int[] values = { error, type, win, reserved };
		byte[] body = new byte[values.length * 4];
		for (int i = 0; i < values.length; i++) {
			for (int b = 0; b < 4; b++) {
				body[i * 4 + b] = (byte) (values[i] >> (8 * b));
			}
		}
		Intent intent = new Intent(MvcSdkMsgRcv.ACTION);
		intent.putExtra(MvcSdkMsgRcv.EXTRA_TYPE, type);
		intent.putExtra(MvcSdkMsgRcv.EXTRA_BODY, body);
		try {
			context.sendBroadcast(intent);
		} catch (RuntimeException e) {
			Log.w(TAG, "message " + type + " not delivered", e);
		}
	}
}
