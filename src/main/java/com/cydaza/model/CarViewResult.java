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

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public String getVehicleMsg() {
		return vehicleMsg;
	}

	public void setVehicleMsg(String vehicleMsg) {
		this.vehicleMsg = vehicleMsg;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getDetection() {
		return detection;
	}

	public void setDetection(String detection) {
		this.detection = detection;
	}

}
