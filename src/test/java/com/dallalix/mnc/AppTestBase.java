package com.dallalix.mnc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import com.dallalix.mnc.component.ReconnectThread;
import com.dallalix.mnc.main.MainActivity;
import com.dallalix.mnc.main.R;
import com.dallalix.mvcsdk.ntv.StandInNvr;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the real MainActivity as a user would, with the stand-in NVR of stubs/. The NVR's cfg.htm
 * is served on 127.0.0.1 by the test itself.
 */
@RunWith(AppTestBase.Runner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public abstract class AppTestBase {
	/**
	 * Robolectric's runner, taking org.apache.http from httpclient: the SDK's jar holds a few classes
	 * of that package (its SSLSocketFactory among them) that do not fit httpclient's HTTPS.
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.http.").build();
		}
	}

	/** The SDK port of the stand-in NVR's default settings (stubs/nvr.properties). */
	protected static final int SDK_PORT = 5550;

	protected MainActivity activity;
	protected ActivityController<MainActivity> controller;
	private final List<HttpServer> cfgServers = new ArrayList<>();

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void endSession() {
		StandInNvr.disconnect();
		for (HttpServer server : cfgServers) {
			server.stop(0);
		}
		System.clearProperty(StandInNvr.CONFIG_PROPERTY);
	}

	protected void setWifi(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
	}

	protected MainActivity startApp() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; background threads of the app go on meanwhile. */
	protected void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The app's thread that retries the login after the NVR dropped it. */
	protected static Thread reconnectThread() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof ReconnectThread && thread.isAlive()) {
				return thread;
			}
		}
		throw new AssertionError("no reconnect thread");
	}

	protected String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected void pressBack() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** Opens the side menu and clicks one of its items (R.id.ll_menu_...). */
	protected void chooseMenu(int itemId) {
		activity.showMenu();
		activity.findViewById(itemId).performClick();
		idle();
	}

	/** The NVR list's file in the app's own storage. */
	protected static File nvrListFile() {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "NVR/devicesserver_list.dat");
	}

	/** Writes the NVR list as the app keeps it, one alias|type|ip|port|url|user|password a line. */
	protected void saveNvrList(String... entries) throws IOException {
		saveNvrList(nvrListFile(), entries);
	}

	protected void saveNvrList(File file, String... entries) throws IOException {
		file.getParentFile().mkdirs();
		try (FileWriter writer = new FileWriter(file)) {
			for (String entry : entries) {
				writer.write(entry + "\r\n");
			}
		}
	}

	/** Serves the NVR's cfg.htm on 127.0.0.1, announcing the given SDK port; returns the web port. */
	protected int serveCfg(int sdkPort) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><connectcfg><MvsConnectLocalPort>" + sdkPort + "</MvsConnectLocalPort><MvsConnectMapPort>"
				+ sdkPort + "</MvsConnectMapPort><MvsStreamLocalPort>6600</MvsStreamLocalPort><MvsStreamMapPort>6600</MvsStreamMapPort></connectcfg>";
		HttpServer cfgServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		cfgServers.add(cfgServer);
		cfgServer.createContext("/cfg.htm", exchange -> {
			byte[] body = xml.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		cfgServer.start();
		return cfgServer.getAddress().getPort();
	}

	/** Opens the NVR list from the menu and the entry at the given row, which shows its detail screen. */
	protected void openNvr(int row) {
		chooseMenu(R.id.ll_menu_devicemanange);
		clickRows(R.id.devicemanage_device_list, row);
	}

	/** Clicks the given rows of a list on screen, one after the other. */
	protected void clickRows(int listId, int... rows) {
		ListView list = (ListView) activity.findViewById(listId);
		shadowOf(list).populateItems();
		for (int row : rows) {
			list.performItemClick(list.getChildAt(row), row, row);
			idle();
		}
	}

	/**
	 * Logs in as a user does: an IP entry for 127.0.0.1 with the given account, its detail screen,
	 * the login button; waits for the device list.
	 */
	protected void login(String user, String password) throws IOException {
		setWifi(true);
		saveNvrList("Home|0|127.0.0.1|" + serveCfg(SDK_PORT) + "||" + user + "|" + password);
		startApp();
		openNvr(0);
		activity.findViewById(R.id.btn_devicemanage_detail_startlive).performClick();
		waitUntil("login", () -> activity.isLogin && activity.mTotalDeviceNum > 0);
	}
}
