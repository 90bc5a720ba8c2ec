package com.cydaza.model;

public class CarVersionRequest {
	private String version;
	private String type;
	private String uuUserId;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUuUserId() {
		return uuUserId;
	}

	public void setUuUserId(String uuUserId) {
		this.uuUserId = uuUserId;
	}

}
