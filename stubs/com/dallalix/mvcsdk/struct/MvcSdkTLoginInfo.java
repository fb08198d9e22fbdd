package com.dallalix.mvcsdk.struct;

/**
 * Stand-in for the NVR SDK's login request (the real SDK is native and not available here).
 * Holds what the app sets; the stand-in NVR in com.dallalix.mvcsdk.ntv reads the account,
 * register type and SDK port.
 */
public class MvcSdkTLoginInfo {
	private String achNVRId = "";
	private int nNVRRegtype = 0;
	private String achAliSvrIp = "";
	private int nAliSvrPort = 0;
	private int nAliStrPort = 0;
	private String achAliUser = "";
	private String achAliPswd = "";
	private String achAliAppPath = "";
	private String model = "";
	private String manufacturer = "";
	private String macAddress = "";
	private String sdPath = "";

	public void setAchNVRId(String value) { achNVRId = value; }
	public void setnNVRRegtype(int value) { nNVRRegtype = value; }
	public int getnNVRRegtype() { return nNVRRegtype; }
	public void setAchAliSvrIp(String value) { achAliSvrIp = value; }
	public void setnAliSvrPort(int value) { nAliSvrPort = value; }
	public int getnAliSvrPort() { return nAliSvrPort; }
	public void setnAliStrPort(int value) { nAliStrPort = value; }
	public int getnAliStrPort() { return nAliStrPort; }
	public void setAchAliUser(String value) { achAliUser = value; }
	public String getAchAliUser() { return achAliUser; }
	public void setAchAliPswd(String value) { achAliPswd = value; }
	public String getAchAliPswd() { return achAliPswd; }
	public void setAchAliAppPath(String value) { achAliAppPath = value; }
	public void setModel(String value) { model = value; }
	public void setManufacturer(String value) { manufacturer = value; }
	public void SetMacAddress(String value) { macAddress = value; }
	public void SetSDPath(String value) { sdPath = value; }
}
