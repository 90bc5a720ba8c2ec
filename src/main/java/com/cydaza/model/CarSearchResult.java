/*
 * Generic reply that holds the total number of matches and one list value, whose type T is chosen
 * by the caller.
 */
package com.cydaza.model;

public class CarSearchResult<T> {
	private int totalCount;
	private T list;

	public int getTotalCount() {
		return totalCount;
	}

	public T getList() {
		return list;
	}

}
