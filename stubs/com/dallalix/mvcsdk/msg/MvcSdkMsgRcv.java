package com.dallalix.mvcsdk.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the NVR SDK's message receiver (the real SDK is native and not available here).
 * The SDK broadcasts each message as ACTION with its id and body as extras; this hands it to the
 * MvcSdkMsgCb as an MvcSdkMsgItem.
 */
public class MvcSdkMsgRcv extends BroadcastReceiver {
	public static final String ACTION = "message_handler_broadcast";
	public static final String EXTRA_TYPE = "dwType";
	public static final String EXTRA_BODY = "body";

	private final MvcSdkMsgCb callback;

	public MvcSdkMsgRcv(MvcSdkMsgCb callback) {
		this.callback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int type = intent.getIntExtra(EXTRA_TYPE, 0);
		MvcSdkMsgItem item = new MvcSdkMsgItem(type, intent.getByteArrayExtra(EXTRA_BODY));
		callback.sendMessage(callback.obtainMessage(type, item));
	}
}
