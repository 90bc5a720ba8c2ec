/*
 * Paged request keyed by a user id; page and pagesize read 0 until they are set.
 */
package com.cydaza.model;

public class OrderPushRequest {
	private String uuUserId;
	private int page;
	private int pagesize;

	public void setUuUserId(String uuUserId) {
		this.uuUserId = uuUserId;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

}
