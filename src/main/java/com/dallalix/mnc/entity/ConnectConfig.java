/*
 * Holds one connectcfg entry from the server's configuration page: a local and a mapped port for
 * commands and for streams, plus further values. UserLogin.readXML fills the four mvs ports and
 * NvrLocalIp. getPortFromServer then reads either the local or the mapped pair. Fields the XML
 * omits keep Java's defaults: 0 for the ports and null for NvrLocalIp.
 */
package com.dallalix.mnc.entity;

public class ConnectConfig {

	private int mvsConnectLocalPort;
	private int mvsConnectMapPort;
	private int mvsStreamLocalPort;
	private int mvsStreamMapPort;
	
	/**
	 * readXML sets no nc values, so they stay 0 unless a setter is called.
	 */
	private int ncConnectLocalPort;
	private int ncConnectMapPort;
	private String nvrLocalIp;
	
	public int getNcConnectLocalPort() {
		return ncConnectLocalPort;
	}
	public void setNcConnectLocalPort(int ncConnectLocalPort) {
		this.ncConnectLocalPort = ncConnectLocalPort;
	}
	public int getNcConnectMapPort() {
		return ncConnectMapPort;
	}
	public void setNcConnectMapPort(int ncConnectMapPort) {
		this.ncConnectMapPort = ncConnectMapPort;
	}
	public int getMvsConnectLocalPort() {
		return mvsConnectLocalPort;
	}
	public void setMvsConnectLocalPort(int mvsConnectLocalPort) {
		this.mvsConnectLocalPort = mvsConnectLocalPort;
	}
	public int getMvsConnectMapPort() {
		return mvsConnectMapPort;
	}
	public void setMvsConnectMapPort(int mvsConnectMapPort) {
		this.mvsConnectMapPort = mvsConnectMapPort;
	}
	public int getMvsStreamLocalPort() {
		return mvsStreamLocalPort;
	}
	public void setMvsStreamLocalPort(int mvsStreamLocalPort) {
		this.mvsStreamLocalPort = mvsStreamLocalPort;
	}
	public int getMvsStreamMapPort() {
		return mvsStreamMapPort;
	}
	public void setMvsStreamMapPort(int mvsStreamMapPort) {
		this.mvsStreamMapPort = mvsStreamMapPort;
	}
	public String getNvrLocalIp() {
		return nvrLocalIp;
	}
	public void setNvrLocalIp(String nvrLocalIp) {
		this.nvrLocalIp = nvrLocalIp;
	}
}
