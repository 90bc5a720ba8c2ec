/*
 * Request body that holds an array of ids. The array reference is stored as given, not copied.
 */
package com.cydaza.model;

public class CarBasesRequest {
	private String[] ids;

	public void setIds(String[] ids) {
		this.ids = ids;
	}

}
