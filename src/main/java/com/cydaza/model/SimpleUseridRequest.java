/*
 * Request whose single field is an email address, set through setEmail.
 */
package com.cydaza.model;

public class SimpleUseridRequest {
	private String email;

	public void setEmail(String email) {
		this.email = email;
	}

}
