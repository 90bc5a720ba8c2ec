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

	public void setHeader(AutoResultMessageHeader header) {
		this.header = header;
	}

	public T getBody() {
		return body;
	}

	public void setBody(T body) {
		this.body = body;
	}
}
