/*
 * Wraps a payload of any type T in a single data field, which can be set but not read.
 */
package com.cydaza.model;

/**
 * Body of service 9047: the statistics records to upload.
 */
public class DataStatisticsRequest<T> {
	private T data;

	public void setData(T data) {
		this.data = data;
	}

}
