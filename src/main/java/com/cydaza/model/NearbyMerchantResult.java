/*
 * Wraps the reply's list value, whose type T is chosen by the caller.
 */
package com.cydaza.model;

public class NearbyMerchantResult<T> {
	private T list;

	public T getList() {
		return list;
	}

}
