package com.dallalix.mvcsdk.struct;

/**
 * Stand-in for the NVR SDK's play information (the real SDK is native and not available here):
 * bytes received, bit rate in bits per second and picture size of one window.
 */
public class MvcSdkTPlayInfo {
	private long ddwPiNrTtl;
	private int nPiBitRate;
	private int nPiVidWid;
	private int nPiVidHei;

	public long getDdwPiNrTtl() { return ddwPiNrTtl; }
	public void setDdwPiNrTtl(long value) { ddwPiNrTtl = value; }
	public int getnPiBitRate() { return nPiBitRate; }
	public void setnPiBitRate(int value) { nPiBitRate = value; }
	public int getnPiVidWid() { return nPiVidWid; }
	public void setnPiVidWid(int value) { nPiVidWid = value; }
	public int getnPiVidHei() { return nPiVidHei; }
	public void setnPiVidHei(int value) { nPiVidHei = value; }
}
