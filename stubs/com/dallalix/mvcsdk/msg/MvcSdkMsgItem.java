package com.dallalix.mvcsdk.msg;

/**
 * Stand-in for the NVR SDK's message (the real SDK is native and not available here): the
 * message id and its body, as MvcSdkMsgRcv takes them from the SDK's broadcast.
 */
public class MvcSdkMsgItem {
	private final int dwType;
	private final byte[] body;

	public MvcSdkMsgItem(int dwType, byte[] body) {
		this.dwType = dwType;
		this.body = body == null ? new byte[0] : body;
	}

	public int getDwType() { return dwType; }
	public byte[] GetBody() { return body; }
	public int getwBufLen() { return body.length; }
}
