/*
 * Read-only holder Gson fills; getError is null when the reply has no error field.
 */
package com.jiuxing.message.header;

/**
 * Header of a reply; error is the server's message when the request failed, else empty or absent.
 */
public class AutoResultMessageHeader {
	private String error;

	public String getError() {
		return error;
	}
}
