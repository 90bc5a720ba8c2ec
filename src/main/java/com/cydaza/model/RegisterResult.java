/*
 * Registration response whose single content string is read through getContent.
 */
package com.cydaza.model;

public class RegisterResult {
	private String content;

	public String getContent() {
		return content;
	}

}
