package com.tencent.android.tpush;

import android.content.Context;

/**
 * Stand-in for the push service's switch, which cannot be had here: a plain on/off kept in the
 * device's shared preferences.
 */
public class XGPro {
	private static final String PREFERENCES = "xgpro";
	private static final String ENABLED = "enabled";

	public static boolean isEnableXGPro(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(ENABLED, false);
	}

	public static void enableXGPro(Context context, boolean enable) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(ENABLED, enable).commit();
	}
}
