/*
 * Holds one list value of type T together with the total number of pages.
 */
package com.cydaza.model;

public class NewFavorableResult<T> {
	private T list;
	private int totalPage;

	public T getList() {
		return list;
	}

	public int getTotalPage() {
		return totalPage;
	}

}
