package com.dallalix.mvcsdk.struct;

/**
 * Stand-in for the NVR SDK's window and camera pair used by talkback (the real SDK is native and
 * not available here).
 */
public class MvcSdkDevNo {
	private short m_wWinId;
	private byte m_byId;

	public void setM_wWinId(short value) { m_wWinId = value; }
	public short getM_wWinId() { return m_wWinId; }
	public void setM_byId(byte value) { m_byId = value; }
	public byte getM_byId() { return m_byId; }
}
