package com.cydaza.model;

public class PublishCarResult<T> {
	private T list;
	private int totalCount;
	private int totalPage;

	public T getList() {
		return list;
	}

	public void setList(T list) {
		this.list = list;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

}
