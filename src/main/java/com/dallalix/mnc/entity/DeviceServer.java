/*
 * Holds one server entry as seven text fields and turns it into, and back from, a single line
 * whose fields are joined by '|'. The string constructor first runs the no-argument one so every
 * field starts as an empty string, then parser fills fields left to right; any field past the end
 * of the line keeps that empty value. toString writes the fields in the same order, so a parsed
 * line round-trips as long as no field before the password holds a '|'.
 */
package com.dallalix.mnc.entity;

public class DeviceServer {
	private String deviceAliasName;
    private String registerType;
    private String ipAddress;
    private String port;
    private String ddnsUrl;
    private String username;
    private String password;
    
    public DeviceServer() {
    	deviceAliasName = "";
		registerType = "";
		ipAddress = "";
		port = "";
		ddnsUrl = "";
		username = "";
		password = "";
	}
    
    public DeviceServer(String sparams) {
    	this();
    	parser(sparams);
	}

    
	public String getDeviceAliasName() {
		return deviceAliasName;
	}

	public void setDeviceAliasName(String value) {
		deviceAliasName = value;
	}

	public String getRegisterType() {
		return registerType;
	}

	public void setRegisterType(String value) {
		registerType = value;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String value) {
		ipAddress = value;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String value) {
		port = value;
	}
	
	public String getDdnsUrl() {
		return ddnsUrl;
	}

	public void setDdnsUrl(String value) {
		ddnsUrl = value;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String value) {
		username = value;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String value) {
		password = value;
	}
	
	private void parser(String sparams) {
		int length = sparams.length();
		int i=0, start=0;
		for (; i < length; i++) {
			if (sparams.charAt(i) == '|') 
				break;
		}
		deviceAliasName = sparams.substring(start, i);
		start = ++i;
		for (; i < length; i++) {
			if (sparams.charAt(i) == '|') 
				break;
		}
		if (start < length) {
			registerType = sparams.substring(start, i);
			start = ++i;
			for (; i < length; i++) {
				if (sparams.charAt(i) == '|') 
					break;
			}
			if (start < length) {
				ipAddress = sparams.substring(start, i);
				start = ++i;
				for (; i < length; i++) {
					if (sparams.charAt(i) == '|') 
						break;
				}
				if (start < length) {
					port = sparams.substring(start, i);
					start = ++i;
					for (; i < length; i++) {
						if (sparams.charAt(i) == '|') 
							break;
					}
					if (start < length) {
						ddnsUrl = sparams.substring(start, i);
						start = ++i;
						for (; i < length; i++) {
							if (sparams.charAt(i) == '|') 
								break;
						}
						if (start < length) {
							username = sparams.substring(start, i);
							start = ++i;
							if (start < length) {
								// The password takes everything after the sixth '|', so it may
								// itself hold further '|' characters.
								password = sparams.substring(start, length);
							}
						}
					}
				}
			}
		}
	}
	@Override
	public String toString() {
		return deviceAliasName + "|" + registerType + "|" + ipAddress 
				+ "|" + port + "|" + ddnsUrl + "|"
				+ username + "|" + password;
	}
}
