/*
 * Request that holds only a user id, which is null until it is set.
 */
package com.cydaza.model;

public class OrderSearchRequest {
	private String uuUserId;

	public void setUuUserId(String uuUserId) {
		this.uuUserId = uuUserId;
	}

}
