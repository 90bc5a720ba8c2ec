package com.cydaza.model;

public class OrderPushRequest {
	private String uuUserId;
	private int page;
	private int pagesize;

	public String getUuUserId() {
		return uuUserId;
	}

	public void setUuUserId(String uuUserId) {
		this.uuUserId = uuUserId;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPagesize() {
		return pagesize;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

}
