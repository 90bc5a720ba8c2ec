/*
 * Read-only counts, one for each listing state named by the fields. Each count is kept as text, so
 * callers must parse it and handle null before doing arithmetic.
 */
package com.cydaza.model;

public class CarSourceStatusCountResult {
	private String confirm;
	private String expired;
	private String publishing;
	private String reject;
	private String saled;

	public String getConfirm() {
		return confirm;
	}

	public String getExpired() {
		return expired;
	}

	public String getPublishing() {
		return publishing;
	}

	public String getReject() {
		return reject;
	}

	public String getSaled() {
		return saled;
	}

}
