package com.dallalix.mvcsdk.struct;

/**
 * Stand-in for the NVR SDK's decoded message body (the real SDK is native and not available here).
 * A body is four little-endian ints: error number, message type, window id, reserved value
 * (the upgrade progress in 105 messages). Shorter bodies leave the missing fields at 0.
 */
public class MvcSdkTAppCb {
	private int nAcErrNo;
	private int nAcMsgTp;
	private int nAcWinId;
	private int nAcRsvd;

	public void ByteToAppCb(byte[] body, int len, MvcSdkTAppCb appCb) {
		int[] values = new int[4];
		for (int i = 0; i < values.length && (i + 1) * 4 <= Math.min(len, body.length); i++) {
			values[i] = (body[i * 4] & 0xff) | (body[i * 4 + 1] & 0xff) << 8
					| (body[i * 4 + 2] & 0xff) << 16 | (body[i * 4 + 3] & 0xff) << 24;
		}
		appCb.nAcErrNo = values[0];
		appCb.nAcMsgTp = values[1];
		appCb.nAcWinId = values[2];
		appCb.nAcRsvd = values[3];
	}

	public int getnAcErrNo() { return nAcErrNo; }
	public int getnAcMsgTp() { return nAcMsgTp; }
	public int getnAcWinId() { return nAcWinId; }
	public int getnAcRsvd() { return nAcRsvd; }
}
