package com.dallalix.mvcsdk.ntv;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the NVR itself, which cannot be had here: one NVR held in memory, read at each
 * login from a plain properties file, the one named by the system property mvcsdk.nvr.config or
 * else stubs/nvr.properties under the working directory. Keys (ID is a camera id, 0..255):
 * <pre>
 * user, password, sdk.port
 * camera.ID.name, camera.ID.online (default true), camera.ID.streams (1), camera.ID.ptz (false),
 * camera.ID.width (704), camera.ID.height (576)
 * camera.ID.rec.yyyy-MM-dd = start-end,start-end   (seconds of that day)
 * </pre>
 * A test makes the NVR drop the logged-in session (SDK message 88) with disconnect(), and reads
 * the part of a window's picture shown (electronic zoom) with displayRegion().
 */
public class StandInNvr {
	public static final String CONFIG_PROPERTY = "mvcsdk.nvr.config";
	private static final Pattern CAMERA_NAME = Pattern.compile("camera\\.(\\d+)\\.name");

	/** One camera of the NVR. */
	public static final class Camera {
		public final int id;
		public final String name;
		public final boolean online;
		public final int streams;
		public final boolean ptz;
		public final int width;
		public final int height;
		private final Properties settings;

		Camera(Properties settings, int id) {
			String key = "camera." + id + ".";
			this.settings = settings;
			this.id = id;
			name = settings.getProperty(key + "name");
			online = Boolean.parseBoolean(settings.getProperty(key + "online", "true"));
			streams = Integer.parseInt(settings.getProperty(key + "streams", "1"));
			ptz = Boolean.parseBoolean(settings.getProperty(key + "ptz", "false"));
			width = Integer.parseInt(settings.getProperty(key + "width", "704"));
			height = Integer.parseInt(settings.getProperty(key + "height", "576"));
		}

		/** The recorded spans of one day (yyyy-MM-dd), as {start, end} seconds, in order. */
		int[][] records(String day) {
			String value = settings.getProperty("camera." + id + ".rec." + day, "").trim();
			if (value.isEmpty()) {
				return new int[0][];
			}
			String[] parts = value.split(",");
			int[][] spans = new int[parts.length][];
			for (int i = 0; i < parts.length; i++) {
				String[] span = parts[i].trim().split("-");
				spans[i] = new int[] { Integer.parseInt(span[0].trim()), Integer.parseInt(span[1].trim()) };
			}
			Arrays.sort(spans, new Comparator<int[]>() {
				@Override
				public int compare(int[] a, int[] b) {
					return a[0] - b[0];
				}
			});
			return spans;
		}
	}

	final String user;
	final String password;
	final int sdkPort;
	final List<Camera> cameras;

	private StandInNvr(Properties settings) {
		user = settings.getProperty("user", "");
		password = settings.getProperty("password", "");
		sdkPort = Integer.parseInt(settings.getProperty("sdk.port", "0").trim());
		List<Integer> ids = new ArrayList<Integer>();
		for (String key : settings.stringPropertyNames()) {
			Matcher matcher = CAMERA_NAME.matcher(key);
			if (matcher.matches()) {
				ids.add(Integer.parseInt(matcher.group(1)));
			}
		}
		Collections.sort(ids);
		List<Camera> list = new ArrayList<Camera>();
		for (int id : ids) {
			list.add(new Camera(settings, id));
		}
		cameras = Collections.unmodifiableList(list);
	}

	/** Reads the settings file as it is now. */
	static StandInNvr load() throws IOException {
		Properties settings = new Properties();
		InputStream in = new FileInputStream(System.getProperty(CONFIG_PROPERTY, "stubs/nvr.properties"));
		try {
			settings.load(in);
		} finally {
			in.close();
		}
		return new StandInNvr(settings);
	}

	Camera camera(int id) {
		for (Camera camera : cameras) {
			if (camera.id == id) {
				return camera;
			}
		}
		return null;
	}

	/** The cameras of the logged-in NVR, offline ones included; empty without a session. */
	public static List<Camera> deviceTable() {
		synchronized (MvcSdkNtv.class) {
			return MvcSdkNtv.session == null ? Collections.<Camera> emptyList() : MvcSdkNtv.session.cameras;
		}
	}

	/**
	 * The part of window win's picture that the SDK was last told to show, {left, top, right,
	 * bottom}; null while the window plays nothing or shows its whole picture.
	 */
	public static long[] displayRegion(int win) {
		return MvcSdkNtv.displayRegion(win);
	}

	/**
	 * The NVR drops the connection: the session ends and the app gets SDK message 88. Returns false
	 * when no one was logged in.
	 */
	public static boolean disconnect() {
		return MvcSdkNtv.connectionLost();
	}
}
