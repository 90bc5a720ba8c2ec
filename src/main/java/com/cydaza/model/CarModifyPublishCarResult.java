/*
 * Read-only reply that holds a status and a content text; neither field has a setter.
 */
package com.cydaza.model;

public class CarModifyPublishCarResult {
	private String content;
	private String status;

	public String getContent() {
		return content;
	}

	public String getStatus() {
		return status;
	}

}
