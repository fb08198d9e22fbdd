/*
 * Describes one device in the list: a name, a numeric id, its stream count, online state, a stream
 * type and a selection value. Name, id and online state are fixed by the constructor. Stream
 * count, stream type and selection can change later.
 */
package com.dallalix.mnc.entity;

public class DeviceInfo {

	private String deviceName;
	private int deviceId;
	private boolean isOnLine;
	private int streamNum;//码流数
	/**
	 * Not set by the constructor, so it starts at 0 until setSelectIndex is called.
	 */
	private int selectIndex;//设备选择状态
	private int streamType = 0;
	
	public DeviceInfo(String deviceName, int deviceId, int streamNum, boolean isOnLine, int streamType){
		
		this.deviceName = deviceName;
		this.deviceId = deviceId;
		this.streamNum = streamNum;
		this.isOnLine = isOnLine;
		this.streamType = streamType;
	}
	
	public String getDeviceName(){
		
		return deviceName;
	}
	
	public int getDeviceId(){
		
		return deviceId;
	}

	public void setStreamNum(int streamNum) {
		this.streamNum = streamNum;
	}
	
	public int getStreamNum(){
		
		return streamNum;
	}
	
	public boolean isOnLine() {
		return isOnLine;
	}
	
	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public int getStreamType() {
		return streamType;
	}

	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}

}
