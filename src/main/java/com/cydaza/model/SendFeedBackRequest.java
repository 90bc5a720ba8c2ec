/*
 * Feedback payload that can only be written: a user id, how to address the sender, a contact way
 * and the message, with nothing here reading them back.
 */
package com.cydaza.model;

public class SendFeedBackRequest {
	private String userId;
	private String appellation;
	private String contactMode;
	private String content;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setAppellation(String appellation) {
		this.appellation = appellation;
	}

	public void setContactMode(String contactMode) {
		this.contactMode = contactMode;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
