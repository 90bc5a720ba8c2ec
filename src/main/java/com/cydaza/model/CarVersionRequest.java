/*
 * Request carrying the app version, a type and a user id for the version check. These values can
 * be set but not read back.
 */
package com.cydaza.model;

public class CarVersionRequest {
	private String version;
	private String type;
	private String uuUserId;

	public void setVersion(String version) {
		this.version = version;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUuUserId(String uuUserId) {
		this.uuUserId = uuUserId;
	}

}
