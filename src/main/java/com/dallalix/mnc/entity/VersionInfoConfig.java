/*
 * Carries version details for two kinds of build, phone and pad, each as a version code, a version
 * name and two update URLs named home and abroad. It has only getters and setters and no
 * constructor, so the codes start at 0 and the strings at null until set.
 */
package com.dallalix.mnc.entity;

public class VersionInfoConfig {
	private int mncPhoneVersionCode;
	private String mncPhoneVersionName;
	/**
	 * Nothing in this class chooses between the home and abroad URL; each is stored and returned
	 * as given.
	 */
	private String mncPhoneHomeUpdateUrl;
	private String mncPhoneAbroadUpdateUrl;
	/**
	 * The pad fields mirror the phone fields one for one, and nothing here relates or compares the
	 * two sets.
	 */
	private int mncPadVersionCode;
	private String mncPadVersionName;
	private String mncPadHomeUpdateUrl;
	private String mncPadAbroadUpdateUrl;
	
	public int getMncPhoneVersionCode() {
		return mncPhoneVersionCode;
	}
	public void setMncPhoneVersionCode(int mncPhoneVersionCode) {
		this.mncPhoneVersionCode = mncPhoneVersionCode;
	}
	public String getMncPhoneVersionName() {
		return mncPhoneVersionName;
	}
	public void setMncPhoneVersionName(String mncPhoneVersionName) {
		this.mncPhoneVersionName = mncPhoneVersionName;
	}
	public String getMncPhoneHomeUpdateUrl() {
		return mncPhoneHomeUpdateUrl;
	}
	public void setMncPhoneHomeUpdateUrl(String mncPhoneHomeUpdateUrl) {
		this.mncPhoneHomeUpdateUrl = mncPhoneHomeUpdateUrl;
	}
	public String getMncPhoneAbroadUpdateUrl() {
		return mncPhoneAbroadUpdateUrl;
	}
	public void setMncPhoneAbroadUpdateUrl(String mncPhoneAbroadUpdateUrl) {
		this.mncPhoneAbroadUpdateUrl = mncPhoneAbroadUpdateUrl;
	}
	public int getMncPadVersionCode() {
		return mncPadVersionCode;
	}
	public void setMncPadVersionCode(int mncPadVersionCode) {
		this.mncPadVersionCode = mncPadVersionCode;
	}
	public String getMncPadVersionName() {
		return mncPadVersionName;
	}
	public void setMncPadVersionName(String mncPadVersionName) {
		this.mncPadVersionName = mncPadVersionName;
	}
	public String getMncPadHomeUpdateUrl() {
		return mncPadHomeUpdateUrl;
	}
	public void setMncPadHomeUpdateUrl(String mncPadHomeUpdateUrl) {
		this.mncPadHomeUpdateUrl = mncPadHomeUpdateUrl;
	}
	public String getMncPadAbroadUpdateUrl() {
		return mncPadAbroadUpdateUrl;
	}
	public void setMncPadAbroadUpdateUrl(String mncPadAbroadUpdateUrl) {
		this.mncPadAbroadUpdateUrl = mncPadAbroadUpdateUrl;
	}	
}
