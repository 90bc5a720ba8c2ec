package com.cydaza.model;

public class AppointmentEvaluateResult<T> {
	private String content;
	private T list;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public T getList() {
		return list;
	}

	public void setList(T list) {
		this.list = list;
	}

}
