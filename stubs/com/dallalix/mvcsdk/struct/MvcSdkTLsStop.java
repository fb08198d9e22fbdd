package com.dallalix.mvcsdk.struct;

/**
 * Stand-in for the NVR SDK's live stop request (the real SDK is native and not available here).
 */
public class MvcSdkTLsStop {
	private int nMsrWinId;

	public void setnMsrWinId(int value) { nMsrWinId = value; }
	public int getnMsrWinId() { return nMsrWinId; }
}
