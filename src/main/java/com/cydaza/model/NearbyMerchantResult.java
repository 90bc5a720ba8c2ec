package com.cydaza.model;

public class NearbyMerchantResult<T> {
	private T list;

	public T getList() {
		return list;
	}

	public void setList(T list) {
		this.list = list;
	}

}
