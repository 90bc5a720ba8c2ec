/*
 * Request that names a car, a user and two integer codes, operate and status. Either code reads 0
 * if its setter is never called.
 */
package com.cydaza.model;

public class CarSourceChangeStatusRequest {
	private String carId;
	private int operate;
	private String userId;
	private int status;

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public void setOperate(int operate) {
		this.operate = operate;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
