/*
 * Write-only holder for Gson; an unset service is serialised as 0.
 */
package com.jiuxing.message.header;

/**
 * Header of a request; service is the code the server dispatches on (9001, 9047, ...).
 */
public class AutoRequestMessageHeader {
	private int service;

	public void setService(int service) {
		this.service = service;
	}
}
