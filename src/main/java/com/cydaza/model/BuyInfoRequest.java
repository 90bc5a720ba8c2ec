/*
 * Request body for a page of buy-wanted posts: an email, a page number and a page size, with
 * setters only.
 */
package com.cydaza.model;

public class BuyInfoRequest {
	private String email;
	private int page;
	private int pageSize;

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

}
