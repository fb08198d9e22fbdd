package com.tencent.android.tpush;

import android.content.Context;

/**
 * Stand-in for the push service's registration, which cannot be had here: registering always
 * succeeds and calls back at once with the app's package name as data; there is no server to
 * unregister from.
 */
public class XGPushManager {
	public static void registerPush(Context context, XGIOperateCallback callback) {
		callback.onSuccess(context.getPackageName(), 0);
	}

	public static void unregisterPush(Context context) {
	}
}
