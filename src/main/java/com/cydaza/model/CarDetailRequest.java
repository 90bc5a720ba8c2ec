/*
 * Holds the id of the one car whose details are requested. The id is null until setId runs.
 */
package com.cydaza.model;

public class CarDetailRequest {
	private String id;

	public void setId(String id) {
		this.id = id;
	}

}
