/*
 * Paged request for a user's cars, keyed by an email and a status text, with two flag strings that
 * are passed on as given. page and pageSize read 0 when they are not set, and the strings read
 * null.
 */
package com.cydaza.model;

public class CarSourceListRequest {
	private String email;
	private String status;
	private String isShowExpert;
	private String isShowReferPrice;
	private int page;
	private int pageSize;

	public void setEmail(String email) {
		this.email = email;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setIsShowExpert(String isShowExpert) {
		this.isShowExpert = isShowExpert;
	}

	public void setIsShowReferPrice(String isShowReferPrice) {
		this.isShowReferPrice = isShowReferPrice;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

}
