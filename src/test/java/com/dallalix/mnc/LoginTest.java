/*
 * Drives MainActivity through login against an NVR list seeded with saveNvrList, then checks the
 * toasts, preferences, screens and cameras the app ends up with. The four tests cover a good
 * login, four refused entries, a login again on the next start, and a reconnect after
 * StandInNvr.disconnect; the last two log in through the base class's login helper. The watch
 * helper ticks cameras in the live-view list and starts them, and the play checks read the static
 * Utils.playState array.
 */
package com.dallalix.mnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.dallalix.mnc.main.R;
import com.dallalix.mnc.ui.DeviceManageDetailFragment;
import com.dallalix.mnc.utils.Utils;
import com.dallalix.mvcsdk.ntv.StandInNvr;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginTest extends AppTestBase {

	@Test
	public void goodAccountLogsInListsOnlineCamerasAndIsKeptForAutoLogin() throws Exception {
		setWifi(true);
		// The entry holds alias, type 0, IP, the port serveCfg returns, an empty URL field, user
		// and password, split by bars.
		saveNvrList("Home|0|127.0.0.1|" + serveCfg(SDK_PORT) + "||admin|admin");
		startApp();
		openNvr(0);
		DeviceManageDetailFragment detail = activity.mDeviceManageDetailFragment;
		detail.mBtnLogin.performClick();
		// Checked right after the click and before any wait, so the progress view and the disabled
		// button are set at once while the login finishes later.
		assertEquals(View.VISIBLE, detail.mRlProgressBar.getVisibility());
		assertFalse(detail.mBtnLogin.isEnabled());
		// Both the login flag and a nonzero camera count must hold, so the checks below never run
		// before the cameras are known.
		waitUntil("login", () -> activity.isLogin && activity.mTotalDeviceNum > 0);
		assertEquals("Logged in", latestToast());
		assertEquals("admin", activity.mMenuFrag.mTvUserInfo.getText().toString());
		assertSame(activity.mLivePreviewFragment, activity.content);
		// The account is kept in preferences with autologin on; the next-start test then expects a
		// login with no button tapped.
		assertTrue(activity.mUserInfoPreference.getBoolean("autologin", false));
		assertEquals("Home", activity.mUserInfoPreference.getString("aliasname", ""));

		activity.findViewById(R.id.iv_livepreview_menu_right).performClick();
		idle();
		List<String> names = new ArrayList<>();
		// Names come from the adapter in its own order, so the expected list checks order as well
		// as members.
		for (int i = 0; i < activity.mDeviceListFragment.mDeviceListAdapter.getCount(); i++) {
			names.add(activity.mDeviceListFragment.mDeviceListAdapter.getItem(i).getDeviceName());
		}
		assertEquals(Arrays.asList("Gate", "Yard", "Lobby", "Garage", "Office", "Store"), names);
	}

	@Test
	public void refusedLoginsToastTheirErrorAndOnlyAReachableNvrIsRetried() throws Exception {
		setWifi(true);
		int cfgPort = serveCfg(SDK_PORT);
		int closedPort;
		// Port 0 lets the system pick a free port; closing the socket as the try ends leaves that
		// number with nothing listening.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		// Entry i meets toasts[i]: the first gets its port from serveCfg given SDK_PORT + 1, the
		// second the closed port, the third a wrong password, the fourth an unknown user.
		saveNvrList("WrongPort|0|127.0.0.1|" + serveCfg(SDK_PORT + 1) + "||admin|admin", "NoCfg|0|127.0.0.1|" + closedPort + "||admin|admin",
				"WrongPassword|0|127.0.0.1|" + cfgPort + "||admin|nope", "NoUser|0|127.0.0.1|" + cfgPort + "||guest|admin");
		startApp();
		String[] toasts = { "Could not connect to the NVR", "Could not read the ports of the NVR", "Wrong user name or password", "This user does not exist" };
		for (int row = 0; row < toasts.length; row++) {
			openNvr(row);
			DeviceManageDetailFragment detail = activity.mDeviceManageDetailFragment;
			detail.mBtnLogin.performClick();
			// A re-enabled login button marks the end of each attempt, whatever its outcome.
			waitUntil("refusal " + row, () -> detail.mBtnLogin.isEnabled());
			assertEquals(toasts[row], latestToast());
			assertFalse(activity.isLogin);
			assertEquals(View.INVISIBLE, detail.mRlProgressBar.getVisibility());
			// a wrong account is not retried; an NVR that did not answer is
			boolean retried = row < 2;
			assertEquals(retried, activity.isReconnection);
			assertEquals(retried, activity.mLLReconnectInfo.getVisibility() == View.VISIBLE);
		}
	}

	@Test
	public void nextStartLogsInAgainAndReplaysTheLastChosenCameras() throws Exception {
		login("admin", "admin");
		// Rows 1 and 2 are Yard and Lobby in the camera order the first test checks.
		watch(1, 2);
		waitUntil("play", () -> Utils.playState[0] == 2 && Utils.playState[1] == 2);
		// Utils.playState is static and outlives the destroyed activity, so it is zeroed or the
		// replay check could pass on old values.
		controller.pause().stop().destroy();
		Arrays.fill(Utils.playState, 0);

		startApp();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("Logging in…", activity.mTvReconnectInfo.getText().toString());
		waitUntil("replay", () -> Utils.playState[0] == 2 && Utils.playState[1] == 2);
		assertEquals("Yard", activity.mPlayDeviceListMap.get(0).get(0).getDeviceName());
		assertEquals("Lobby", activity.mPlayDeviceListMap.get(0).get(1).getDeviceName());
		// The third window stays at 0, so only the two cameras chosen before are replayed.
		assertEquals(0, Utils.playState[2]);
	}

	@Test
	public void lostNvrClosesTheWindowsAndReconnectResumesPlay() throws Exception {
		login("admin", "admin");
		watch(0);
		waitUntil("play", () -> Utils.playState[0] == 2);

		assertTrue(StandInNvr.disconnect());
		waitUntil("disconnect", () -> activity.isReconnection);
		assertEquals(0, Utils.playState[0]);
		assertEquals(View.VISIBLE, activity.mLLReconnectInfo.getVisibility());
		assertEquals("Reconnecting to the NVR (1st try)…", activity.mTvReconnectInfo.getText().toString());

		// Once the reconnect thread is interrupted, the test expects window 0 to play again with
		// no new tap.
		reconnectThread().interrupt();
		waitUntil("play resumed", () -> Utils.playState[0] == 2);
		assertTrue(activity.isLogin);
		assertFalse(activity.isReconnection);
		assertEquals("Reconnected", activity.mTvReconnectInfo.getText().toString());
	}

	/** Live view's right button, the given rows of the device list, start. */
	private void watch(int... rows) {
		activity.findViewById(R.id.iv_livepreview_menu_right).performClick();
		idle();
		clickRows(R.id.list_livepreview_device_list, rows);
		// the start button ignores a tap within 500 ms of the last counted one (that time outlives a test)
		do {
			// Each pass moves the clock a second, past the 500 ms guard, and the loop ends once
			// mPlayDeviceListMap holds an entry, so a swallowed tap is simply repeated.
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
			activity.findViewById(R.id.devicelist_start_preview_btn).performClick();
		} while (activity.mPlayDeviceListMap.isEmpty());
		idle();
	}
}
