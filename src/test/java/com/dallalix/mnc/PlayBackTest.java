package com.dallalix.mnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dallalix.mnc.main.R;
import com.dallalix.mnc.utils.Utils;
import com.dallalix.mnc.view.TimeLine;
import com.dallalix.mnc.view.TimeLineContainer;
import com.dallalix.mvcsdk.ntv.StandInNvr;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Playback (job J9): camera and time from the list screen, record query, timeline, window tools. */
public class PlayBackTest extends AppTestBase {
	private static int starts;

	/** Playback state is static in Utils and outlives a test of this class. */
	@Before
	public void resetPlayBack() {
		Utils.playbackState = 0;
		Utils.volumePlaybackState = 0;
		Utils.localPlayBackRecordState = 0;
		Utils.setPlayBackSelectDevice(null);
		Utils.setLeftMoveOneDay(false);
		Utils.setRightMoveOneDay(false);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void chosenCameraAndTimeQueryTheDayAndPlayFromThatTime() throws Exception {
		login("admin", "admin");
		start(0, 2024, 5, 1, 0, 30);
		waitForPlay("2024/05/01", "00:30");
		assertTrue(text(R.id.window_playback_text_state_info).startsWith("Gate"));
		assertEquals(3, activity.mPlayBackTimeLineData.get(20240501).size());
		assertEquals(50400, activity.mPlayBackTimeLineData.get(20240501).get(2).getEndTime());
		// the day is drawn from four screen widths on, six hours a width: 0-3600 s recorded, 3600-7200 s not
		TimeLine line = activity.mPlayBackFragment.mTimeLine;
		Bitmap picture = Bitmap.createBitmap(line.getWidth(), line.getHeight(), Bitmap.Config.ARGB_8888);
		line.draw(new Canvas(picture));
		int width = activity.mPlayBackFragment.timelineContainer.getWidth();
		int y = line.getHeight() - 2;
		assertEquals(0xFF2BB2FF, picture.getPixel(4 * width + 1800 * width / 21600, y));
		assertNotEquals(0xFF2BB2FF, picture.getPixel(4 * width + 5400 * width / 21600, y));
	}

	@Test
	public void pauseHoldsThePositionAndResumeGoesOn() throws Exception {
		login("admin", "admin");
		start(1, 2024, 5, 1, 8, 0);
		waitForPlay("2024/05/01", "08:00");
		activity.findViewById(R.id.iv_playback_bottom_bar_play).performClick();
		assertEquals(2, Utils.playbackState);
		run(300);
		String paused = text(R.id.currentTime);
		run(1500);
		assertEquals(paused, text(R.id.currentTime));
		activity.findViewById(R.id.iv_playback_bottom_bar_play).performClick();
		assertEquals(1, Utils.playbackState);
		runUntil("play again", () -> text(R.id.currentTime).compareTo(paused) > 0);
	}

	@Test
	public void windowToolsWriteTodaysFilesAndCloseResetsTheScreen() throws Exception {
		login("admin", "admin");
		start(2, 2024, 5, 1, 1, 0);
		waitForPlay("2024/05/01", "01:00");
		activity.findViewById(R.id.iv_playback_bottom_bar_volume).performClick();
		assertEquals(1, Utils.volumePlaybackState);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		activity.findViewById(R.id.iv_playback_capture).performClick();
		File nvr = new File(Environment.getExternalStorageDirectory(), "NVR");
		File[] shots = new File(nvr, "capture/" + Utils.getFileChildPath()).listFiles();
		assertEquals(1, shots.length);
		assertTrue(latestToast().startsWith("Phone/NVR/capture/"));
		activity.findViewById(R.id.iv_playback_record).performClick();
		assertEquals(1, Utils.localPlayBackRecordState);
		run(1200);
		activity.findViewById(R.id.iv_playback_record).performClick();
		File[] records = new File(nvr, "record/" + Utils.getFileChildPath()).listFiles();
		assertEquals(1, records.length);
		assertTrue(records[0].length() > 0);

		activity.findViewById(R.id.iv_playback_bottom_bar_close).performClick();
		idle();
		assertEquals(0, Utils.playbackState);
		assertEquals(0, Utils.volumePlaybackState);
		assertNull(Utils.getPlayBackSelectDevice());
		assertTrue(activity.mPlayBackTimeLineData.isEmpty());
		assertEquals("Playback", text(R.id.window_playback_text_state_info));
		assertEquals("00:00:00", text(R.id.currentTime));
		assertTrue(activity.findViewById(R.id.window_playback_iv_center).isShown());
	}

	@Test
	public void liftingTheTimelinePlaysFromItAndCrossingMidnightQueriesThatDay() throws Exception {
		nvrCameras("camera.1.name=Gate\ncamera.1.rec.2024-05-01=82800-86399\ncamera.1.rec.2024-05-02=0-3600\n");
		login("admin", "admin");
		start(0, 2024, 5, 1, 23, 30); // a picked time is no slide over midnight
		waitForPlay("2024/05/01", "23:30");

		drag(-10); // the same day
		waitForPlay("2024/05/01", "23:20");

		drag(30);
		waitForPlay("2024/05/01", "23:50");
		drag(20); // forward over midnight
		waitForPlay("2024/05/02", "00:10");

		drag(-30); // back over midnight
		waitForPlay("2024/05/01", "23:40");
		assertEquals(82800, activity.mPlayBackTimeLineData.get(20240501).get(0).getStartTime());
		assertEquals(1, Utils.playbackState);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cameraGoneAfterAReconnectKeepsItsDayDrawnAndTheCameraListGoesBackToIt() throws Exception {
		nvrCameras("camera.1.name=Gate\ncamera.2.name=Yard\ncamera.2.rec.2024-05-01=82800-86399\n");
		login("admin", "admin");
		start(1, 2024, 5, 1, 23, 30);
		waitForPlay("2024/05/01", "23:30");
		assertTrue(StandInNvr.disconnect());
		waitUntil("disconnect", () -> activity.isReconnection);
		nvrCameras("camera.1.name=Gate\n"); // Yard is gone when the app logs in again
		reconnectThread().interrupt();
		waitUntil("reconnect", () -> !activity.isReconnection);

		drag(40); // over midnight to a day the NVR cannot query: the day before stays drawn
		assertEquals("Could not query the recordings", latestToast());
		TimeLine line = activity.mPlayBackFragment.mTimeLine;
		Bitmap picture = Bitmap.createBitmap(line.getWidth(), line.getHeight(), Bitmap.Config.ARGB_8888);
		line.draw(new Canvas(picture));
		int width = activity.mPlayBackFragment.timelineContainer.getWidth();
		// May 1 is the left day now: 23:45 lies a quarter hour before four widths
		assertEquals(0xFF2BB2FF, picture.getPixel(4 * width - 900 * width / 21600, line.getHeight() - 2));

		// the list holds Gate alone now: start asks for a camera, back returns to Yard
		activity.findViewById(R.id.iv_playback_menu_right).performClick();
		idle();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		activity.findViewById(R.id.btn_start_playback).performClick();
		assertEquals("Select a camera first", latestToast());
		activity.findViewById(R.id.iv_playback_devicelist_menu_left).performClick();
		idle();
		assertSame(activity.mPlayBackFragment, activity.content);
		assertTrue(text(R.id.window_playback_text_state_info).startsWith("Yard"));
	}

	@Test
	public void dayWithoutRecordingsIsToldAndNothingPlays() throws Exception {
		login("admin", "admin");
		start(0, 2024, 5, 3, 10, 0);
		runUntil("query", () -> activity.mPlayBackTimeLineData.containsKey(20240503));
		assertEquals("No recordings on this day", latestToast());
		assertTrue(activity.mPlayBackTimeLineData.get(20240503).isEmpty());
		run(500);
		assertEquals(0, Utils.playbackState);
	}

	@Test
	public void startWithoutACameraIsRefused() throws Exception {
		login("admin", "admin");
		start(-1, 2024, 5, 1, 0, 30);
		assertEquals("Select a camera first", latestToast());
		assertTrue(activity.findViewById(R.id.btn_start_playback).isShown());
		assertNull(Utils.getPlayBackSelectDevice());
	}

	/** The stand-in NVR has the given cameras (settings lines) from its next login on. */
	private static void nvrCameras(String cameras) throws IOException {
		File settings = File.createTempFile("nvr", ".properties");
		settings.deleteOnExit();
		Files.write(settings.toPath(), ("user=admin\npassword=admin\nsdk.port=" + SDK_PORT + "\n" + cameras).getBytes(StandardCharsets.UTF_8));
		System.setProperty(StandInNvr.CONFIG_PROPERTY, settings.getPath());
	}

	/** Playback from the menu, its camera list, a row (none if negative), the date popup, start. */
	private void start(int row, int year, int month, int day, int hour, int minute) {
		chooseMenu(R.id.ll_menu_playback);
		activity.findViewById(R.id.iv_playback_menu_right).performClick();
		idle();
		if (row >= 0) {
			clickRows(R.id.listview_playback_device_list, row);
		}
		activity.findViewById(R.id.ll_playback_devicelist_selecttime).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((DatePicker) popup.getContentView().findViewById(R.id.datePicker_playback)).updateDate(year, month - 1, day);
		TimePicker time = (TimePicker) popup.getContentView().findViewById(R.id.timePicker_playback);
		time.setHour(hour);
		time.setMinute(minute);
		popup.getContentView().findViewById(R.id.tv_playback_popwindow_ok).performClick();
		assertFalse(popup.isShowing());
		// each test's clock starts anew: it goes past the double-click guard of the tests before
		ShadowSystemClock.advanceBy(Duration.ofDays(++starts));
		activity.findViewById(R.id.btn_start_playback).performClick();
		idle();
	}

	/** A finger moves the timeline by the given minutes, five at a time (back if negative), and lifts. */
	private void drag(int minutes) {
		TimeLineContainer line = activity.mPlayBackFragment.timelineContainer;
		int pixels = minutes * line.getWidth() / 360;
		long now = SystemClock.uptimeMillis();
		line.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 50, 0));
		for (int step = 0; step < Math.abs(minutes) / 5; step++) {
			line.scrollBy(pixels * 5 / Math.abs(minutes), 0);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
		}
		line.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 300, 50, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
	}

	/**
	 * Runs the main looper, its clock following real time (the timeline moves 20 ms after it is
	 * set), until the condition holds.
	 */
	private void runUntil(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	private void run(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		runUntil("time", () -> System.currentTimeMillis() >= end);
	}

	/** Waits until the date and time shown are those of a play that moved on from the given minute. */
	private void waitForPlay(String date, String minute) throws InterruptedException {
		runUntil("play at " + date + " " + minute, () -> text(R.id.currentDate).equals(date)
				&& text(R.id.currentTime).startsWith(minute) && !text(R.id.currentTime).equals(minute + ":00"));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
