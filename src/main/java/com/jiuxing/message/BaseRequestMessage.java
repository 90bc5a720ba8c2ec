/*
 * Generic request envelope written by Gson from its private fields; a part left unset is omitted
 * from the JSON.
 */
package com.jiuxing.message;

import com.jiuxing.message.header.AutoRequestMessageHeader;

/**
 * A request to the server: {"header":{"service":...},"body":...}. Gson writes it by field name.
 */
public class BaseRequestMessage<T> {
	private AutoRequestMessageHeader header;
	private T body;

	public void setHeader(AutoRequestMessageHeader header) {
		this.header = header;
	}

	public void setBody(T body) {
		this.body = body;
	}
}
