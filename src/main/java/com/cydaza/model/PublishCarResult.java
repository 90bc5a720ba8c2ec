/*
 * Paged reply holding one list value of type T with the total item count and the total page count.
 */
package com.cydaza.model;

public class PublishCarResult<T> {
	private T list;
	private int totalCount;
	private int totalPage;

	public T getList() {
		return list;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getTotalPage() {
		return totalPage;
	}

}
