package com.dallalix.mvcsdk.struct;

/**
 * Stand-in for the NVR SDK's record play request (the real SDK is native and not available
 * here): the window to play in and the camera and stream to play.
 */
public class MvcSdkRecMonQuery {
	private short m_wWinId;
	private short m_wDevId;
	private short m_wChnId;

	public void setM_wWinId(short value) { m_wWinId = value; }
	public short getM_wWinId() { return m_wWinId; }
	public void setM_wDevId(short value) { m_wDevId = value; }
	public short getM_wDevId() { return m_wDevId; }
	public void setM_wChnId(short value) { m_wChnId = value; }
}
