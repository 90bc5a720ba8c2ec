/*
 * A read-only reply holding a content text and a list whose type the caller chooses.
 */
package com.cydaza.model;

public class AppointmentEvaluateResult<T> {
	private String content;
	private T list;

	public String getContent() {
		return content;
	}

	public T getList() {
		return list;
	}

}
