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

	public void setConfirm(String confirm) {
		this.confirm = confirm;
	}

	public String getExpired() {
		return expired;
	}

	public void setExpired(String expired) {
		this.expired = expired;
	}

	public String getPublishing() {
		return publishing;
	}

	public void setPublishing(String publishing) {
		this.publishing = publishing;
	}

	public String getReject() {
		return reject;
	}

	public void setReject(String reject) {
		this.reject = reject;
	}

	public String getSaled() {
		return saled;
	}

	public void setSaled(String saled) {
		this.saled = saled;
	}

}
