package com.cydaza.model;

public class PublishCarSituationRequest {
	private String email;
	private String isShowExpert;
	private String isShowReferPrice;
	private int page;
	private int pageSize;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIsShowExpert() {
		return isShowExpert;
	}

	public void setIsShowExpert(String isShowExpert) {
		this.isShowExpert = isShowExpert;
	}

	public String getIsShowReferPrice() {
		return isShowReferPrice;
	}

	public void setIsShowReferPrice(String isShowReferPrice) {
		this.isShowReferPrice = isShowReferPrice;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

}
