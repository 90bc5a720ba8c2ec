/*
 * Registration payload that can only be written: setters fill each field, and with no getters only
 * reflection or serialization reads them back.
 */
package com.cydaza.model;

public class RegisterRequest {
	private String email;
	private String password;
	private String nickname;
	private String validateCode;

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setValidateCode(String validateCode) {
		this.validateCode = validateCode;
	}

}
