/*
 * Generic reply envelope with no setters; Gson fills header and body by reflection, and T comes
 * from the Type passed in.
 */
package com.jiuxing.message;

import com.jiuxing.message.header.AutoResultMessageHeader;

/**
 * A server reply: {"header":{"error":...},"body":...}. Gson fills it by field name.
 */
public class BaseMessage<T> {
	private AutoResultMessageHeader header;
	private T body;

	public AutoResultMessageHeader getHeader() {
		return header;
	}

	public T getBody() {
		return body;
	}
}
