/*
 * Drives MainActivity through startup, the side menu, the NVR update dialog, the About list and
 * the exit dialog, checking views, toasts and dialogs as a user would see them. Each test starts
 * the app itself through the AppTestBase helpers (startApp or login). idle and waitUntil then pump
 * the main looper so that results posted by the app's background threads reach the views. The
 * update check also runs its own HTTPS server, whose reply carries serverVersionCode.
 */
package com.dallalix.mnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallalix.mnc.main.R;
import com.dallalix.mnc.utils.Utils;
import com.dallalix.mvcsdk.ntv.StandInNvr;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Duration;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** Start, side menu, NVR update, about and exit, through MainActivity. */
public class AppTest extends AppTestBase {
	/**
	 * Volatile because the test thread writes it between clicks while the HTTPS server's handler
	 * thread reads it for each reply.
	 */
	private volatile int serverVersionCode;

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String str(int id) {
		return activity.getString(id);
	}

	/**
	 * Clicks a row of the About list and returns the URL that the detail WebView last loaded, as
	 * Robolectric's WebView shadow recorded it.
	 */
	private String openAbout(int row) {
		clickRows(R.id.listview_about_list, row);
		return shadowOf((WebView) activity.findViewById(R.id.webview_about_item_detail)).getLastLoadedUrl();
	}

	@Test
	public void startsOnLiveViewAndToastsWithoutWifi() {
		// Wifi is set down before startApp, so the start-up network check finds no connection and
		// shows the net_disconnect toast.
		setWifi(false);
		startApp();
		assertSame(activity.mLivePreviewFragment, activity.content);
		assertTrue(activity.mLivePreviewFragment.isVisible());
		assertEquals(activity.CHANNEL_WORK_MODE_FOUR, activity.mChannelWorkMode);
		assertFalse(activity.slidingMenu.isMenuShowing());
		assertEquals(str(R.string.net_disconnect), latestToast());
	}

	@Test
	public void menuShowsUserAndSwitchesPages() {
		// Committed before startApp, so the menu already shows this name when it is first built.
		RuntimeEnvironment.getApplication().getSharedPreferences("userlogininfo", 0).edit().putString("username", "alice").commit();
		setWifi(true);
		startApp();
		assertEquals("alice", activity.mMenuFrag.mTvUserInfo.getText().toString());
		// The two arrays pair by index: choosing items[i] must show the page named pages[i].
		int[] items = { R.id.ll_menu_devicemanange, R.id.ll_menu_playback, R.id.ll_menu_device_update, R.id.ll_about, R.id.ll_menu_livepreview };
		String[] pages = { "DeviceManageFragment", "PlayBackFragment", "DeviceUpdateFragment", "AboutFragment", "LivePreviewFragment" };
		for (int i = 0; i < items.length; i++) {
			chooseMenu(items[i]);
			assertEquals(pages[i], activity.content.getClass().getSimpleName());
			assertFalse(activity.slidingMenu.isMenuShowing());
			// choosing the page shown keeps it on screen
			chooseMenu(items[i]);
			assertTrue(activity.content.getView().isAttachedToWindow());
			// Exactly one menu item is marked, the one for the page just chosen.
			for (int item : items) {
				assertEquals(item == items[i], activity.findViewById(item).isSelected());
			}
		}
		// the page's menu button opens the menu with its item marked
		chooseMenu(R.id.ll_about);
		// Another item is marked by hand, so the checks below prove that the menu button marks the
		// item of the page shown rather than keeping the earlier state.
		activity.findViewById(R.id.ll_menu_livepreview).setSelected(true);
		activity.findViewById(R.id.iv_about_menu_left).performClick();
		assertTrue(activity.slidingMenu.isMenuShowing());
		assertTrue(activity.findViewById(R.id.ll_about).isSelected());
		assertFalse(activity.findViewById(R.id.ll_menu_livepreview).isSelected());
	}

	@Test
	public void nvrUpdateShowsProgressToCompletion() throws Exception {
		login("admin", "admin");
		chooseMenu(R.id.ll_menu_device_update);
		EditText version = (EditText) activity.findViewById(R.id.edt_deviceupdate_version_num);
		// The version field's hint is Utils.getCalendar(), and an empty field sends this hint.
		assertEquals(Utils.getCalendar(), version.getHint().toString());
		// the NVR refuses a blank version: no dialog, nothing shown as done
		version.setText("  ");
		activity.findViewById(R.id.btn_deviceupdate_update).performClick();
		idle();
		assertNull(ShadowDialog.getLatestDialog());
		// an empty field sends the hint
		version.setText("");
		activity.findViewById(R.id.btn_deviceupdate_update).performClick();
		// The dialog appears only after the request's answer comes back on a background thread,
		// hence the wait instead of a single idle.
		waitUntil("update dialog", () -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView progress = (TextView) dialog.findViewById(R.id.tv_deviceupdate_progress_content);
		TextView button = (TextView) dialog.findViewById(R.id.btn_deviceupdate_cancel);
		assertEquals(str(R.string.cancel), button.getText().toString());
		waitUntil("update completed", () -> progress.getText().toString().equals("100% " + str(R.string.device_update_completed)));
		// At completion the progress bar hides and the dialog's one button turns from Cancel to
		// OK; clicking it then dismisses the dialog.
		assertEquals(View.GONE, dialog.findViewById(R.id.device_update_progressbar).getVisibility());
		assertEquals(str(R.string.ok), button.getText().toString());
		button.performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aboutOpensHelpVersionAndPolicy() {
		startApp();
		chooseMenu(R.id.ll_about);
		// Four rows, as the later clicks use them: help (0), version (1), update check (2) and
		// privacy policy (3).
		assertEquals(4, ((ListView) activity.findViewById(R.id.listview_about_list)).getAdapter().getCount());
		assertEquals("file:///android_asset/help/en/iPhoneDefault_en.html", openAbout(0));
		assertEquals("Help", text(R.id.tv_about_detail_title));
		pressBack();
		assertEquals("AboutFragment", activity.content.getClass().getSimpleName());
		openAbout(1);
		// The version row shows the version frame in place of the web frame; row 3 later brings
		// the web frame back.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_about_version).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.fl_about_webview).getVisibility());
		assertEquals("Version 1.0", text(R.id.tv_about_version));
		// The detail page's menu-left button returns to the list, so that row 3 can be clicked
		// next.
		activity.findViewById(R.id.iv_about_detail_menu_left).performClick();
		idle();
		assertEquals("file:///android_asset/policy/policy_en.html", openAbout(3));
		assertEquals("Privacy policy", text(R.id.tv_about_detail_title));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_about_webview).getVisibility());
	}

	@Test
	@Config(qualifiers = "+zh-rCN")
	public void aboutPagesAreChineseOnChineseSystem() {
		// With the zh-rCN qualifier the help and policy rows load the Chinese assets instead of
		// the English ones.
		startApp();
		chooseMenu(R.id.ll_about);
		assertEquals("file:///android_asset/help/cn/default.html", openAbout(0));
		pressBack();
		assertEquals("file:///android_asset/policy/policy_cn.html", openAbout(3));
	}

	@Test
	public void updateCheckShowsNewerVersionElseLatestToast() throws Exception {
		// the check goes over HTTPS; the tests' JVM trusts this certificate (javax.net.ssl.trustStore in pom.xml)
		KeyStore keys = KeyStore.getInstance("PKCS12");
		// The server's key and certificate come from this PKCS12 store, and the same password
		// opens both the store and its key.
		try (FileInputStream in = new FileInputStream("src/test/resources/updates.p12")) {
			keys.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "changeit".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		// Only key managers are given; the server presents its certificate and checks no client
		// certificate.
		tls.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/mnc/android/mnc_version_info.xml", exchange -> {
			// The XML is built anew for each request, so a change to serverVersionCode applies to
			// the next check without restarting the server.
			byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><apkcfg><MncPhoneVersionCode>" + serverVersionCode
					+ "</MncPhoneVersionCode><MncPhoneHomeUpdateUrl>http://home.example/mnc.apk</MncPhoneHomeUpdateUrl>"
					+ "<MncPhoneAbroadUpdateUrl>http://abroad.example/mnc.apk</MncPhoneAbroadUpdateUrl></apkcfg>").getBytes(StandardCharsets.UTF_8);
			// The length given is the exact body length, so the client reads a fixed-length reply.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			setWifi(true);
			startApp();
			chooseMenu(R.id.ll_about);
			// Version code 2 counts as newer: the update dialog opens once the reply arrives,
			// while the update_client_lastest_info toast is already shown right after the click.
			serverVersionCode = 2;
			clickRows(R.id.listview_about_list, 2);
			assertEquals(str(R.string.update_client_lastest_info), latestToast());
			waitUntil("update dialog", () -> ShadowDialog.getLatestDialog() != null);
			Dialog dialog = ShadowDialog.getLatestDialog();
			// In this default-locale run the dialog gives the abroad download URL of the two in
			// the XML.
			assertEquals("http://abroad.example/mnc.apk", ((TextView) dialog.findViewById(R.id.tv_update_app_url)).getText().toString());
			dialog.findViewById(R.id.btn_update_app_ok).performClick();
			assertFalse(dialog.isShowing());

			// Version code 1 is not newer, so the check ends with the app_update_tip toast and
			// opens no new dialog; the latest dialog is still the one dismissed above.
			serverVersionCode = 1;
			// Clearing toasts keeps the wait below from matching a toast left from the earlier
			// check.
			ShadowToast.reset();
			clickRows(R.id.listview_about_list, 2);
			waitUntil("latest toast", () -> str(R.string.app_update_tip).equals(latestToast()));
			assertSame(dialog, ShadowDialog.getLatestDialog());
		} finally {
			// Stopped in finally, so the port is released even when an assertion fails.
			server.stop(0);
		}
		// With the server stopped the check cannot reach it and still ends with the app_update_tip
		// toast.
		ShadowToast.reset();
		clickRows(R.id.listview_about_list, 2);
		waitUntil("unreachable server toast", () -> str(R.string.app_update_tip).equals(latestToast()));
		setWifi(false);
		// Without wifi the row refuses at once with net_disconnect, with no need to wait.
		clickRows(R.id.listview_about_list, 2);
		assertEquals(str(R.string.net_disconnect), latestToast());
	}

	@Test
	public void backAsksToExitAndOkSavesCamerasAndLogsOut() throws Exception {
		login("admin", "admin");
		// The right-hand menu button opens the camera list of the logged-in NVR.
		activity.findViewById(R.id.iv_livepreview_menu_right).performClick();
		idle();
		clickRows(R.id.list_livepreview_device_list, 0);
		// Runs the main looper's tasks that fall due within one second, before the start button is
		// clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		activity.findViewById(R.id.devicelist_start_preview_btn).performClick();
		idle();
		assertSame(activity.mLivePreviewFragment, activity.content);
		// The name of the camera now playing in window 0, kept to compare with what exit saves.
		String camera = activity.mPlayDeviceListMap.get(0).get(0).getDeviceName();

		// Back first shows the exit dialog; Cancel closes it and the activity keeps running.
		pressBack();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_exit_app_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		pressBack();
		dialog = ShadowDialog.getLatestDialog();
		// OK finishes the activity, kills the process (as ShadowProcess records it) and ends the
		// NVR session.
		dialog.findViewById(R.id.btn_exit_app_ok).performClick();
		waitUntil("exit", activity::isFinishing);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// StandInNvr.disconnect returns false here, which the assert message reads as the app
		// having already logged out on exit.
		assertFalse("logged out", StandInNvr.disconnect());
		// The saved selection holds exactly one camera, the one that was playing.
		assertEquals(camera, activity.mSaveLastSelectDeviceManage.getSaveLastSelectDeviceList().get(0).getDeviceName());
		assertEquals(1, activity.mSaveLastSelectDeviceManage.getSaveLastSelectDeviceList().size());
	}
}
