/*
 * Request holding one phone number, set through setPhone and not read here.
 */
package com.cydaza.model;

public class ValidaterRequest {
	private String phone;

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
