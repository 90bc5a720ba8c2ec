/*
 * Request, with values that can be set but not read back, naming a user id and a condition id.
 */
package com.cydaza.model;

public class OrderDeleteRequest {
	private String uuUserId;
	private String conditionID;

	public void setUuUserId(String uuUserId) {
		this.uuUserId = uuUserId;
	}

	public void setConditionID(String conditionID) {
		this.conditionID = conditionID;
	}

}
