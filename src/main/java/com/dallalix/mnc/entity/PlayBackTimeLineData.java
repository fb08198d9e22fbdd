package com.dallalix.mnc.entity;

/**
 * One recording span of a day on the playback timeline, in seconds of the day.
 */
public class PlayBackTimeLineData {
	private int startTime;
	private int endTime;

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int value) {
		startTime = value;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int value) {
		endTime = value;
	}
}
