/*
 * Request that names one of the user's cars by id and status. Both fields stay null until they are
 * set.
 */
package com.cydaza.model;

public class CarMyCarDetailRequest implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String status;

	public void setId(String id) {
		this.id = id;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
