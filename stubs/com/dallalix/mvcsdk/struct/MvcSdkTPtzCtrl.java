package com.dallalix.mvcsdk.struct;

/**
 * Stand-in for the NVR SDK's PTZ command (the real SDK is native and not available here).
 */
public class MvcSdkTPtzCtrl {
	private int nPrWin;
	private int nPrCmd;
	private byte[] abyPrBuf = new byte[0];
	private int nPrLen;

	public void setnPrWin(int value) { nPrWin = value; }
	public int getnPrWin() { return nPrWin; }
	public void setnPrCmd(int value) { nPrCmd = value; }
	public void setAbyPrBuf(byte[] value) { abyPrBuf = value; }
	public void setnPrLen(int value) { nPrLen = value; }
}
