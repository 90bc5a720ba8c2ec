/*
 * Reply holding status, content and a car id. error is the only field that also has a setter, so a
 * caller can store an error text in the object itself.
 */
package com.cydaza.model;

public class CarSaleResult {
	private String content;
	private String status;
	private String carId;
	private String error;

	public String getContent() {
		return content;
	}

	public String getStatus() {
		return status;
	}

	public String getCarId() {
		return carId;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

}
