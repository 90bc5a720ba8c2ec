/*
 * One car shown as a summary row, made of read-only strings. Unlike the strings in
 * CarDetailResult, which start as "", a field here reads null when it is never assigned, so check
 * each one before displaying it.
 */
package com.cydaza.model;

public class CarViewResult {
	private String carId;
	private String vehicleMsg;
	private String age;
	private String mileage;
	private String zone;
	private String price;
	private String img;
	private String detection;

	public String getCarId() {
		return carId;
	}

	public String getVehicleMsg() {
		return vehicleMsg;
	}

	public String getAge() {
		return age;
	}

	public String getMileage() {
		return mileage;
	}

	public String getZone() {
		return zone;
	}

	public String getPrice() {
		return price;
	}

	public String getImg() {
		return img;
	}

	public String getDetection() {
		return detection;
	}

}
