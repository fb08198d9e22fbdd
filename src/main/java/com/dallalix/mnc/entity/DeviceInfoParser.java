/*
 * Splits one server line of the form name:id:streams:online into four string fields and keeps them
 * as text without converting them. Fields the line lacks stay empty strings. toString joins the
 * fields back with colons.
 */
package com.dallalix.mnc.entity;

public class DeviceInfoParser {
	private String deviceName = "";
	private String deviceId = "";
	private String streamNum = "";
	private String isOnLine = "";

	public DeviceInfoParser() {

	}

	/**
	 * 构造函数
	 * 
	 * @param szLine
	 *            数据格式:"DeviceName:DeviceId:StreamNum:IsOnLine"
	 */
	public DeviceInfoParser(String szLine) {
		this();
		parser(szLine);
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getStreamNum() {
		return streamNum;
	}

	public void setStreamNum(String streamNum) {
		this.streamNum = streamNum;
	}

	public String getIsOnLine() {
		return isOnLine;
	}

	public void setIsOnLine(String isOnLine) {
		this.isOnLine = isOnLine;
	}

	/**
	 * 解析服务器端返回的字符串
	 * 
	 * @param szLine
	 */
	private void parser(String szLine) {
		int len = szLine.length();
		int startPos = 0;
		int i;
		for (i = 0; i < len; ++i) {
			if (szLine.charAt(i) == ':') {
				break;
			}
		}
		deviceName = szLine.substring(startPos, i);
		startPos = i + 1;
		for (i = startPos; i < len; ++i) {
			if (szLine.charAt(i) == ':') {
				break;
			}
		}
		// startPos passes len once no further colon was found, so the later fields are skipped.
		if (startPos < len) {
			deviceId = szLine.substring(startPos, i);
			startPos = i + 1;
			for (i = startPos; i < len; ++i) {
				if (szLine.charAt(i) == ':') {
					break;
				}
			}
			if (startPos < len) {
				streamNum = szLine.substring(startPos, i);
				i += 1;
				if (i < len) {
					isOnLine = szLine.substring(i, len);
				}
			}
		}
	}

	@Override
	public String toString() {
		return deviceName + ":" + deviceId + ":" + streamNum + ":" + isOnLine;
	}
}
