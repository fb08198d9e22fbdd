package com.dallalix.mvcsdk.msg;

import android.os.Handler;

/**
 * Stand-in for the NVR SDK's message callback (the real SDK is native and not available here):
 * a Handler on the looper of the handler it is given; MvcSdkMsgRcv sends it each SDK message
 * with an MvcSdkMsgItem as obj.
 */
public class MvcSdkMsgCb extends Handler {
	public MvcSdkMsgCb(Handler handler) {
		super(handler.getLooper());
	}
}
