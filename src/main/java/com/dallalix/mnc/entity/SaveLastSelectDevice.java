/*
 * Holds the five text fields of one selected device and converts it to and from a line with fields
 * joined by '|'. The string constructor sets every field to an empty string before parser fills
 * them in order, so missing trailing fields stay empty. toString writes them back in the same
 * order.
 */
package com.dallalix.mnc.entity;

public class SaveLastSelectDevice {
	private String deviceName;
    private String deviceId;
    private String streamNum;
    private String isOnline;
    private String streamType;
    
    public SaveLastSelectDevice() {
    	deviceName = "";
    	deviceId = "";
    	streamNum = "";
		isOnline = "";
		streamType = "";
	}
    
    public SaveLastSelectDevice(String sparams) {
    	this();
    	parser(sparams);
	}

    
	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String value) {
		deviceName = value;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String value) {
		deviceId = value;
	}

	public String getStreamNum() {
		return streamNum;
	}

	public void setStreamNum(String value) {
		streamNum = value;
	}

	public String getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(String value) {
		isOnline = value;
	}
	
	public String getStreamType() {
		return streamType;
	}

	public void setStreamType(String value) {
		streamType = value;
	}
	
	/**
	 * For "Cam1|A9|4|1" the fields become Cam1, A9, 4 and 1; i then reaches 12, past the length
	 * 11, so the stream type stays empty. The stream type takes the rest of the line, '|'
	 * included.
	 */
	private void parser(String sparams) {
		int length = sparams.length();
		int i=0, start=0;
		for (; i < length; i++) {
			if (sparams.charAt(i) == '|') 
				break;
		}
		deviceName = sparams.substring(start, i);
		start = ++i;
		for (; i < length; i++) {
			if (sparams.charAt(i) == '|') 
				break;
		}
		if (start < length) {
			deviceId = sparams.substring(start, i);
			start = ++i;
			for (; i < length; i++) {
				if (sparams.charAt(i) == '|') 
					break;
			}
			if (start < length) {
				streamNum = sparams.substring(start, i);
				start = ++i;
				for (; i < length; i++) {
					if (sparams.charAt(i) == '|') 
						break;
				}
				if (start < length) {
					isOnline = sparams.substring(start, i);
					++i;
					if (i < length) {
						streamType = sparams.substring(i, length);
					}
				}
			}
		}
	}
	@Override
	public String toString() {
		return deviceName + "|" + deviceId + "|" + streamNum 
				+ "|" + isOnline + "|" + streamType;
	}	
}
