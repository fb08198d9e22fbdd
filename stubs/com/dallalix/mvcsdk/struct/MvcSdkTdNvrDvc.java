package com.dallalix.mvcsdk.struct;

import android.util.Log;

import com.dallalix.mvcsdk.ntv.StandInNvr;

/**
 * Stand-in for the NVR SDK's device table (the real SDK is native and not available here): 128
 * rows, filled one by one with MvcSdkTdNvt.GetNvrDvcItem from the logged-in stand-in NVR.
 */
public class MvcSdkTdNvrDvc {
	private int nMndNum;
	private final MvcSdkTdNvt[] atMnDvc = new MvcSdkTdNvt[128];

	public MvcSdkTdNvrDvc() {
		for (int i = 0; i < atMnDvc.length; i++) {
			atMnDvc[i] = new MvcSdkTdNvt();
		}
	}

	public int GetNvrDvcTotal() {
		return StandInNvr.deviceTable().size();
	}

	public void setnMndNum(int value) { nMndNum = value; }
	public int getnMndNum() { return nMndNum; }
	public MvcSdkTdNvt[] getAtMnDvc() { return atMnDvc; }

	public void SysPrt() {
		for (int i = 0; i < nMndNum; i++) {
			MvcSdkTdNvt item = atMnDvc[i];
			Log.i("MvcSdk", "device " + item.getM_byId() + " " + item.getM_achAliasUtf8() + " streams="
					+ item.getM_byStreamNum() + " state=" + item.getM_byState());
		}
	}
}
