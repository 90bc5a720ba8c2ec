package com.cydaza.model;

public class NewFavorableResult<T> {
	private T list;
	private int totalPage;

	public T getList() {
		return list;
	}

	public void setList(T list) {
		this.list = list;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

}
