package com.dallalix.mvcsdk.struct;

/**
 * Stand-in for the NVR SDK's rectangle in picture pixels (the real SDK is native and not
 * available here).
 */
public class MvcSdkRect {
	private long m_dwleft;
	private long m_dwtop;
	private long m_dwright;
	private long m_dwbottom;

	public void setM_dwleft(long value) { m_dwleft = value; }
	public long getM_dwleft() { return m_dwleft; }
	public void setM_dwtop(long value) { m_dwtop = value; }
	public long getM_dwtop() { return m_dwtop; }
	public void setM_dwright(long value) { m_dwright = value; }
	public long getM_dwright() { return m_dwright; }
	public void setM_dwbottom(long value) { m_dwbottom = value; }
	public long getM_dwbottom() { return m_dwbottom; }
}
