package com.cydaza.model;

public class OrderSearchRequest {
	private String uuUserId;

	public String getUuUserId() {
		return uuUserId;
	}

	public void setUuUserId(String uuUserId) {
		this.uuUserId = uuUserId;
	}

}
