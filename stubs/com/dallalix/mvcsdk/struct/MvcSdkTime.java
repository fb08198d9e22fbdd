package com.dallalix.mvcsdk.struct;

/**
 * Stand-in for the NVR SDK's date and time (the real SDK is native and not available here).
 */
public class MvcSdkTime {
	private int wYear;
	private int byMonth;
	private int byDay;
	private int byHour;
	private int byMinute;
	private int bySecond;

	public void setwYear(short value) { wYear = value; }
	public int getwYear() { return wYear; }
	public void setByMonth(byte value) { byMonth = value; }
	public int getByMonth() { return byMonth; }
	public void setByDay(byte value) { byDay = value; }
	public int getByDay() { return byDay; }
	public void setByHour(byte value) { byHour = value; }
	public int getByHour() { return byHour; }
	public void setByMinute(byte value) { byMinute = value; }
	public int getByMinute() { return byMinute; }
	public void setBySecond(byte value) { bySecond = value; }
	public int getBySecond() { return bySecond; }
}
