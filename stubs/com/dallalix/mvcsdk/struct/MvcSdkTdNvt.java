package com.dallalix.mvcsdk.struct;

import com.dallalix.mvcsdk.ntv.StandInNvr;

import java.util.List;

/**
 * Stand-in for one row of the NVR SDK's device table (the real SDK is native and not available
 * here). GetNvrDvcItem copies a camera of the logged-in stand-in NVR; state 0 is offline.
 */
public class MvcSdkTdNvt {
	private int m_byId;
	private String m_achAliasUtf8 = "";
	private int m_byStreamNum;
	private int m_byState;

	public void GetNvrDvcItem(int index) {
		List<StandInNvr.Camera> table = StandInNvr.deviceTable();
		if (index < 0 || index >= table.size()) {
			return;
		}
		StandInNvr.Camera camera = table.get(index);
		m_byId = camera.id;
		m_achAliasUtf8 = camera.name;
		m_byStreamNum = camera.streams;
		m_byState = camera.online ? 1 : 0;
	}

	public int getM_byId() { return m_byId; }
	public String getM_achAliasUtf8() { return m_achAliasUtf8; }
	public int getM_byStreamNum() { return m_byStreamNum; }
	public int getM_byState() { return m_byState; }
}
