package com.cydaza.model;

/**
 * Car detail reply; level below 0 means a private seller, detection "0" not inspected.
 */
public class CarDetailResult {
	private String dealerId = "";
	private String mobile = "";
	private int level;
	private String lat = "";
	private String lng = "";
	private String[] smallPicList;
	private String[] picList;
	private String vehicleMsg = "";
	private String price = "";
	private String mileage = "";
	private String zone = "";
	private String displacement = "";
	private String bodyCarcolor = "";
	private String carUser = "";
	private String motTime = "";
	private String surtax = "";
	private String invoice = "";
	private String regTime = "";
	private String transmission = "";
	private String innerColor = "";
	private String usetaxTime = "";
	private String insuranceTime = "";
	private String drivingLicense = "";
	private String repairRecorder = "";
	private String description = "";
	private String detection = "";
	private String url = "";

	public String getDealerId() {
		return dealerId;
	}

	public void setDealerId(String dealerId) {
		this.dealerId = dealerId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String[] getSmallPicList() {
		return smallPicList;
	}

	public void setSmallPicList(String[] smallPicList) {
		this.smallPicList = smallPicList;
	}

	public String[] getPicList() {
		return picList;
	}

	public void setPicList(String[] picList) {
		this.picList = picList;
	}

	public String getVehicleMsg() {
		return vehicleMsg;
	}

	public void setVehicleMsg(String vehicleMsg) {
		this.vehicleMsg = vehicleMsg;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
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

	public String getDisplacement() {
		return displacement;
	}

	public void setDisplacement(String displacement) {
		this.displacement = displacement;
	}

	public String getBodyCarcolor() {
		return bodyCarcolor;
	}

	public void setBodyCarcolor(String bodyCarcolor) {
		this.bodyCarcolor = bodyCarcolor;
	}

	public String getCarUser() {
		return carUser;
	}

	public void setCarUser(String carUser) {
		this.carUser = carUser;
	}

	public String getMotTime() {
		return motTime;
	}

	public void setMotTime(String motTime) {
		this.motTime = motTime;
	}

	public String getSurtax() {
		return surtax;
	}

	public void setSurtax(String surtax) {
		this.surtax = surtax;
	}

	public String getInvoice() {
		return invoice;
	}

	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}

	public String getRegTime() {
		return regTime;
	}

	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}

	public String getTransmission() {
		return transmission;
	}

	public void setTransmission(String transmission) {
		this.transmission = transmission;
	}

	public String getInnerColor() {
		return innerColor;
	}

	public void setInnerColor(String innerColor) {
		this.innerColor = innerColor;
	}

	public String getUsetaxTime() {
		return usetaxTime;
	}

	public void setUsetaxTime(String usetaxTime) {
		this.usetaxTime = usetaxTime;
	}

	public String getInsuranceTime() {
		return insuranceTime;
	}

	public void setInsuranceTime(String insuranceTime) {
		this.insuranceTime = insuranceTime;
	}

	public String getDrivingLicense() {
		return drivingLicense;
	}

	public void setDrivingLicense(String drivingLicense) {
		this.drivingLicense = drivingLicense;
	}

	public String getRepairRecorder() {
		return repairRecorder;
	}

	public void setRepairRecorder(String repairRecorder) {
		this.repairRecorder = repairRecorder;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDetection() {
		return detection;
	}

	public void setDetection(String detection) {
		this.detection = detection;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
