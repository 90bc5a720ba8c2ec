/*
 * Response holding content and validateCode strings, both readable only through getters.
 */
package com.cydaza.model;

public class ValidaterResult {
	private String content;
	private String validateCode;

	public String getContent() {
		return content;
	}

	public String getValidateCode() {
		return validateCode;
	}

}
