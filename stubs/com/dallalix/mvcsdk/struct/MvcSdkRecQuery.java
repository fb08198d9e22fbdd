package com.dallalix.mvcsdk.struct;

/**
 * Stand-in for the NVR SDK's record query (the real SDK is native and not available here):
 * which camera's recordings to list between two times.
 */
public class MvcSdkRecQuery {
	private byte m_byWinId;
	private byte m_byDevId;
	private byte m_byChnId;
	private MvcSdkTime tStartTime = new MvcSdkTime();
	private MvcSdkTime tEndTime = new MvcSdkTime();

	public void setM_byWinId(byte value) { m_byWinId = value; }
	public void setM_byDevId(byte value) { m_byDevId = value; }
	public byte getM_byDevId() { return m_byDevId; }
	public void setM_byChnId(byte value) { m_byChnId = value; }
	public void settStartTime(MvcSdkTime value) { tStartTime = value; }
	public MvcSdkTime gettStartTime() { return tStartTime; }
	public void settEndTime(MvcSdkTime value) { tEndTime = value; }
	public MvcSdkTime gettEndTime() { return tEndTime; }
}
