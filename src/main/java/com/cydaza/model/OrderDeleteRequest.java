package com.cydaza.model;

public class OrderDeleteRequest {
	private String uuUserId;
	private String conditionID;

	public String getUuUserId() {
		return uuUserId;
	}

	public void setUuUserId(String uuUserId) {
		this.uuUserId = uuUserId;
	}

	public String getConditionID() {
		return conditionID;
	}

	public void setConditionID(String conditionID) {
		this.conditionID = conditionID;
	}

}
