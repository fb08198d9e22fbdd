package com.dallalix.mvcsdk.struct;

/**
 * Stand-in for the NVR SDK's live play request (the real SDK is native and not available here):
 * the window and the play URL naming the camera and stream.
 */
public class MvcSdkTLsPlay {
	private int nMprWinId;
	private String achMoUrl = "";

	public void setnMprWinId(int value) { nMprWinId = value; }
	public int getnMprWinId() { return nMprWinId; }
	public void setAchMoUrl(String value) { achMoUrl = value; }
	public String getAchMoUrl() { return achMoUrl; }
}
