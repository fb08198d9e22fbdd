/*
 * Tests the live view after a login: starting a preview from the camera list, paging with flings,
 * full-screen windows on double tap, changing the split, filling and closing windows, and the
 * bottom-bar tools. Gestures are built as MotionEvents and dispatched to the fragment's
 * rootLayout, using coordinates inside the 720 x 405 preview area. The click and gesture helpers
 * move the shadow clock forward, so that double-click guards and gesture timers neither drop nor
 * merge events. Checks read the window titles in tvPlayInfo, Utils.playState and StandInNvr's
 * state, and wait with waitUntil wherever playback runs on background threads.
 */
package com.dallalix.mnc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallalix.mnc.main.R;
import com.dallalix.mnc.ui.LivePreviewFragment;
import com.dallalix.mnc.utils.Utils;
import com.dallalix.mvcsdk.ntv.StandInNvr;
import com.tencent.android.tpush.XGPro;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * Live view (J7) and its tools (J8) after a login to the stand-in NVR: cameras 1 Gate, 2 Yard,
 * 3 Lobby (no PTZ), 4 Garage (one stream), 5 Office, 6 Store are online, in that list order.
 * The preview area is 720 x 405 pixels: four windows of 360 x 202.
 */
public class LiveViewTest extends AppTestBase {
	/**
	 * Counts the tests run in this JVM. If the shadow clock starts each test from the same base,
	 * test n starts n hours past that base, which is later than any click time kept from test n-1
	 * as long as that test used less than an hour of shadow time.
	 */
	private static int runs;

	/**
	 * The live view fragment, set by loginAndOpenCameraList before each test uses it.
	 */
	private LivePreviewFragment live;

	/** Utils.isFastDoubleClick keeps the last click time across the tests of this JVM. */
	@Before
	public void clockPastLastClicks() {
		ShadowSystemClock.advanceBy(Duration.ofHours(++runs));
	}

	@Test
	public void startFillsPagesOfFourThatFlingGoFullScreenRepackAndAreSavedOnExit() throws Exception {
		loginAndOpenCameraList();
		click(R.id.iv_devicelist_selectall);
		click(R.id.devicelist_start_preview_btn);
		waitForNames("Gate", "Yard", "Lobby", "Garage");
		// A title reads name, stream, bit rate and size, separated by " | ". Garage has only one
		// stream, so it plays the main stream.
		assertTrue(text(0), text(0).matches("Gate \\| Sub stream \\| \\d+K/s \\| [\\d.]+KB ?"));
		assertTrue(text(3), text(3).startsWith("Garage | Main stream | "));
		// Six cameras at four a page need two pages, so there are two page indicators.
		assertEquals(2, live.mPageIndicatorGroup.getChildCount());

		// A leftward fling from x 600 to 100 moves to the second page: Office and Store fill its
		// first two windows, and its third and fourth show the empty "Live View" title.
		fling(600, 100);
		waitForNames("Office", "Store");
		assertEquals("Live View", text(2));
		assertEquals(View.VISIBLE, live.ivWindowCenter[3].getVisibility());
		fling(100, 600);
		waitForNames("Gate", "Yard", "Lobby", "Garage");

		// The point (500, 100) lies in the top-right cell, since x 500 is at least 360 and y 100
		// is under 202. That window, index 1, fills the full 720 width and the others are hidden;
		// a second double tap brings the 360-wide split back.
		doubleTap(500, 100);
		assertEquals(View.VISIBLE, live.rlWindows[1].getVisibility());
		assertEquals(View.GONE, live.rlWindows[0].getVisibility());
		assertEquals(720, live.rlWindows[1].getWidth());
		doubleTap(500, 100);
		assertEquals(View.VISIBLE, live.rlWindows[0].getVisibility());
		assertEquals(360, live.rlWindows[1].getWidth());
		// Leaving full screen restarts the page's windows, so this waits until windows 0 and 3 are
		// in play state 2 again.
		waitUntil("the page plays again", () -> Utils.playState[0] == 2 && Utils.playState[3] == 2);

		// A nine-window split holds all six cameras on one page, leaving one indicator. Going back
		// to four splits them over two pages again and hides window 4.
		click(R.id.iv_nine_screen);
		waitForNames("Gate", "Yard", "Lobby", "Garage", "Office", "Store");
		assertEquals(1, live.mPageIndicatorGroup.getChildCount());
		assertEquals(View.VISIBLE, live.rlWindows[8].getVisibility());
		click(R.id.iv_multi_screen);
		waitUntil("two pages of four", () -> live.mPageIndicatorGroup.getChildCount() == 2);
		assertEquals(View.GONE, live.rlWindows[4].getVisibility());

		pressBack();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_app_ok).performClick();
		waitUntil("exit", () -> activity.isFinishing());
		// Exit writes the selection to the external storage file, one line per camera, in list
		// order.
		List<String> saved = Files.readAllLines(new File(Environment.getExternalStorageDirectory(), "NVR/selectdevices_list.dat").toPath());
		assertEquals("[Gate|1|2|true|1, Yard|2|2|true|1, Lobby|3|2|true|1, Garage|4|1|true|0, Office|5|2|true|1, Store|6|2|true|1]",
				saved.toString());
	}

	@Test
	public void emptyWindowAddsOneCameraAndWindowsClose() throws Exception {
		loginAndOpenCameraList();
		// Three cameras fit on one page, so there is one page indicator.
		pickRows(0, 1, 2);
		click(R.id.devicelist_start_preview_btn);
		waitForNames("Gate", "Yard", "Lobby");
		assertEquals(1, live.mPageIndicatorGroup.getChildCount());

		// Clicking the center of the empty window 3 opens the camera list in single-pick mode,
		// without the start button. A camera that is already playing (row 1, Yard) is refused with
		// a toast, and row 3, Garage, fills the window.
		live.ivWindowCenter[3].performClick();
		idle();
		assertEquals(View.GONE, activity.findViewById(R.id.devicelist_start_preview_btn).getVisibility());
		pickRows(1);
		assertEquals(activity.getString(R.string.current_device_playing), latestToast());
		pickRows(3);
		waitForNames("Gate", "Yard", "Lobby", "Garage");

		// close_one acts on window 3, the window just filled. Window 2 keeps playing, with play
		// state 2.
		click(R.id.iv_close_one);
		waitUntil("window 4 empty", () -> text(3).equals("Live View") && live.ivWindowCenter[3].getVisibility() == View.VISIBLE);
		assertEquals(2, Utils.playState[2]);
		// close_all empties mPlayDeviceListMap and returns all four windows to the empty title and
		// play state 0.
		click(R.id.iv_close_all);
		waitUntil("all closed", () -> activity.mPlayDeviceListMap.isEmpty());
		for (int i = 0; i < 4; i++) {
			assertEquals("Live View", text(i));
			assertEquals(0, Utils.playState[i]);
		}
	}

	@Test
	public void toolsWorkOnTheSelectedPlayingWindow() throws Exception {
		loginAndOpenCameraList();
		pickRows(0);
		click(R.id.devicelist_start_preview_btn);
		waitForNames("Gate");
		TextView traffic = (TextView) activity.findViewById(R.id.tv_play_data_traffic_info);
		String firstTraffic = traffic.getText().toString();

		click(R.id.iv_capture);
		String snapshot = latestToast();
		// The capture toast gives the saved path, starting with "Phone"; sdFile maps it to the
		// file under external storage.
		assertTrue(snapshot, snapshot.matches("Phone/NVR/capture/" + Utils.getFileChildPath() + "/Gate_[\\d_]+\\.jpg"));
		assertTrue(sdFile(snapshot).length() > 0);

		// The first record click starts recording and shows the window's record mark, and the file
		// grows while frames arrive. The second click stops it, hides the mark and unselects the
		// button.
		click(R.id.iv_record);
		String record = latestToast();
		assertTrue(record, record.matches("Phone/NVR/record/" + Utils.getFileChildPath() + "/Gate_[\\d_]+\\.mp4"));
		assertEquals(View.VISIBLE, live.rlWindows[0].findViewById(R.id.window_iv_record).getVisibility());
		waitUntil("the record grows", () -> sdFile(record).length() > 0);
		click(R.id.iv_record);
		assertEquals(View.INVISIBLE, live.rlWindows[0].findViewById(R.id.window_iv_record).getVisibility());
		assertFalse(activity.findViewById(R.id.iv_record).isSelected());

		click(R.id.iv_bottom_bar_volume);
		assertEquals(R.drawable.style_volume_on, icon(R.id.iv_bottom_bar_volume));
		click(R.id.iv_bottom_bar_volume);
		assertEquals(R.drawable.style_volume_off, icon(R.id.iv_bottom_bar_volume));

		// Talkback is turned on here; after the switch to the main stream below its icon is back
		// to off.
		click(R.id.iv_bottom_bar_talkback);
		assertEquals(R.drawable.style_talkback_on, icon(R.id.iv_bottom_bar_talkback));

		// The alarm button toggles both its selected state and XGPro.isEnableXGPro.
		click(R.id.iv_bottom_bar_alarm);
		assertTrue(activity.findViewById(R.id.iv_bottom_bar_alarm).isSelected());
		assertTrue(XGPro.isEnableXGPro(activity));
		click(R.id.iv_bottom_bar_alarm);
		assertFalse(XGPro.isEnableXGPro(activity));

		click(R.id.iv_bottom_bar_resolution);
		click(R.id.tv_resolution_better);
		// The better resolution switches Gate to the main stream, which this NVR reports at
		// 2025K/s.
		waitUntil("main stream", () -> text(0).startsWith("Gate | Main stream | 2025K/s"));
		assertEquals(R.drawable.style_talkback_off, icon(R.id.iv_bottom_bar_talkback));

		// Electronic enlargement shows window 0 alone. The pinch sets the display region that
		// StandInNvr records, and turning enlargement off restores the full 1920 x 1080 region.
		click(R.id.iv_bottom_bar_electronic_enlargement);
		assertEquals(View.GONE, live.rlWindows[1].getVisibility());
		pinch(100, 300);
		assertArrayEquals(new long[] { 640, 360, 1280, 720 }, StandInNvr.displayRegion(0));
		click(R.id.iv_bottom_bar_electronic_enlargement);
		assertArrayEquals(new long[] { 0, 0, 1920, 1080 }, StandInNvr.displayRegion(0));
		assertEquals(View.VISIBLE, live.rlWindows[1].getVisibility());

		click(R.id.iv_bottom_bar_ptz);
		assertEquals(View.GONE, live.rlWindows[1].getVisibility());
		// Toasts are cleared so that the null check shows that Gate's PTZ commands, zoom and the
		// fling, raised no refusal toast.
		ShadowToast.reset();
		click(R.id.iv_ptz_amplify);
		fling(100, 600);
		assertNull(latestToast());
		click(R.id.iv_bottom_bar_ptz);
		assertEquals(View.VISIBLE, live.rlWindows[1].getVisibility());

		// The total traffic line changes as data keeps coming, and it shows KB or MB.
		waitUntil("the traffic line grows", () -> !traffic.getText().toString().equals(firstTraffic));
		assertTrue(traffic.getText().toString(), traffic.getText().toString().matches("Total traffic: [\\d.]+(KB|MB)"));
	}

	@Test
	public void noCameraNoSubStreamAndNoPtzAreRefused() throws Exception {
		loginAndOpenCameraList();
		// With no camera picked, the start button is disabled, and clicking it only gives the
		// min_preview_num toast while the camera list stays on screen.
		assertFalse(activity.findViewById(R.id.devicelist_start_preview_btn).isEnabled());
		click(R.id.devicelist_start_preview_btn);
		assertEquals(activity.getString(R.string.min_preview_num), latestToast());
		assertEquals(activity.content, activity.mDeviceListFragment);

		pickRows(2, 3);
		View start = activity.findViewById(R.id.devicelist_start_preview_btn);
		// Moving the clock a second first lets the first tap pass the double-click guard; the
		// second tap comes at the same clock time.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		start.performClick();
		start.performClick(); // a second quick tap is dropped
		idle();
		waitForNames("Lobby", "Garage");
		// The tap selects window 1, which plays Garage. Garage has no second stream, so the normal
		// resolution is refused and the window stays on the main stream.
		tap(500, 100);
		click(R.id.iv_bottom_bar_resolution);
		click(R.id.tv_resolution_normal);
		assertEquals(activity.getString(R.string.current_device_no_have_second_stream), latestToast());
		assertTrue(text(1), text(1).startsWith("Garage | Main stream"));

		// The tap selects window 0, which plays Lobby. Lobby has no PTZ, so both the narrow button
		// and a fling give the refusal toast.
		tap(100, 100);
		click(R.id.iv_bottom_bar_ptz);
		click(R.id.iv_ptz_narrow);
		assertEquals(activity.getString(R.string.device_not_support_ptz_control), latestToast());
		ShadowToast.reset();
		fling(100, 600);
		assertEquals(activity.getString(R.string.device_not_support_ptz_control), latestToast());
	}

	private void loginAndOpenCameraList() throws Exception {
		login("admin", "admin");
		live = activity.mLivePreviewFragment;
		activity.findViewById(R.id.iv_livepreview_menu_right).performClick();
		idle();
	}

	/** A click a second after the last, so that no double-click guard drops it. */
	private void click(int id) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		activity.findViewById(id).performClick();
		idle();
	}

	private void pickRows(int... rows) {
		clickRows(R.id.list_livepreview_device_list, rows);
	}

	private String text(int window) {
		return live.tvPlayInfo[window].getText().toString();
	}

	/** Waits until windows 0.. show these cameras with their bit rate. */
	private void waitForNames(String... names) {
		waitUntil("windows show " + String.join(", ", names), () -> {
			for (int i = 0; i < names.length; i++) {
				if (!text(i).startsWith(names[i] + " | ") || !text(i).contains("K/s")) {
					return false;
				}
			}
			return true;
		});
	}

	private int icon(int id) {
		// Returns the resource id that the ImageView's current drawable was created from, so that
		// the on and off icons can be told apart.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static File sdFile(String toastPath) {
		// Drops the leading "Phone": "Phone/NVR/capture/..." becomes "NVR/capture/..." under
		// external storage.
		return new File(Environment.getExternalStorageDirectory(), toastPath.substring("Phone".length()));
	}

	private void touch(long down, long time, int action, float x, float y) {
		// Every event of one gesture shares the same down time; the event is recycled once it has
		// been dispatched.
		MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
		live.rootLayout.dispatchTouchEvent(event);
		event.recycle();
	}

	private void tap(float x, float y) {
		// Up comes 50 ms after down. Then 400 ms pass, so that a tap right after this one is not
		// taken as the second tap of a double tap.
		long t = SystemClock.uptimeMillis();
		touch(t, t, MotionEvent.ACTION_DOWN, x, y);
		touch(t, t + 50, MotionEvent.ACTION_UP, x, y);
		ShadowSystemClock.advanceBy(Duration.ofMillis(400));
		idle();
	}

	private void doubleTap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		touch(t, t, MotionEvent.ACTION_DOWN, x, y);
		touch(t, t + 50, MotionEvent.ACTION_UP, x, y);
		// The second tap's down comes 150 ms after the first, inside the double-tap window. The
		// one-second advance afterwards ends the gesture.
		touch(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y);
		touch(t + 150, t + 200, MotionEvent.ACTION_UP, x, y);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		idle();
	}

	/** A quick horizontal swipe along y = 100 in 50 ms. */
	private void fling(float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		touch(t, t, MotionEvent.ACTION_DOWN, fromX, 100);
		// Four moves at 10 ms steps, each at i/5 of the way. From 600 to 100 they lie at x 500,
		// 400, 300 and 200, and up comes at 100 after 50 ms, about 10000 pixels a second.
		for (int i = 1; i < 5; i++) {
			touch(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 100);
		}
		touch(t, t + 50, MotionEvent.ACTION_UP, toX, 100);
		ShadowSystemClock.advanceBy(Duration.ofMillis(100));
		idle();
	}

	/** Two fingers around the middle of the full-screen window spread from one distance to another. */
	private void pinch(float from, float to) {
		long t = SystemClock.uptimeMillis();
		// The first finger lands at 360 - from/2, which is 310 for from 100, at y 202.5, the
		// middle of the 405-pixel height.
		touch(t, t, MotionEvent.ACTION_DOWN, 360 - from / 2, 202.5f);
		// The pointer index 1 shifted into the action marks the second finger's down and up.
		fingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from);
		fingers(t, t + 20, MotionEvent.ACTION_MOVE, to);
		fingers(t, t + 30, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), to);
		touch(t, t + 40, MotionEvent.ACTION_UP, 360 - to / 2, 202.5f);
		idle();
	}

	private void fingers(long down, long time, int action, float distance) {
		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		for (int i = 0; i < 2; i++) {
			properties[i].id = i;
			// The two fingers sit symmetrically around x 360, a distance apart: 310 and 410 for
			// 100, and 210 and 510 for 300.
			coords[i].x = 360 + (i == 0 ? -distance : distance) / 2;
			coords[i].y = 202.5f;
		}
		// The arguments after the coordinates are, in order: meta state, button state, x and y
		// precision of 1, device id, edge flags, source and flags.
		MotionEvent event = MotionEvent.obtain(down, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		live.rootLayout.dispatchTouchEvent(event);
		event.recycle();
	}
}
