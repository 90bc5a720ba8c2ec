/*
 * Generic response with content and error strings; only error has a setter, so code can record a
 * failure on an existing result.
 */
package com.cydaza.model;

public class SimpleResult {
	private String content;
	private String error;

	public String getContent() {
		return content;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

}
