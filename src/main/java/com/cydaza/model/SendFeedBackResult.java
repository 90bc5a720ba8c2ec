/*
 * Feedback response holding one content string, read through getContent.
 */
package com.cydaza.model;

public class SendFeedBackResult {
	private String content;

	public String getContent() {
		return content;
	}

}
