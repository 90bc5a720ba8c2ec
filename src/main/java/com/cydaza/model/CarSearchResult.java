package com.cydaza.model;

public class CarSearchResult<T> {
	private int totalCount;
	private T list;

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public T getList() {
		return list;
	}

	public void setList(T list) {
		this.list = list;
	}

}
