/*
 * Holds an email and a password that can be set but not read back; neither has a getter, and
 * nothing in this class checks them.
 */
package com.cydaza.model;

/**
 * Body of service 9003 (login).
 */
public class LoginRequest {
	private String email;
	private String password;

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
