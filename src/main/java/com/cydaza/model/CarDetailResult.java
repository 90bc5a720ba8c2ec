/*
 * Holds one car's details as read-only text fields, plus two arrays of picture URLs and an integer
 * level. Every string field starts as "", so a string field that is never assigned reads as empty
 * rather than null. The two arrays and level have no initializer, so when they are never assigned
 * they read as null and 0.
 */
package com.cydaza.model;

/**
 * Car detail reply; level below 0 means a private seller, detection "0" not inspected.
 */
public class CarDetailResult {
	private String dealerId = "";
	private String mobile = "";
	/**
	 * An unassigned level is 0, which is not below 0, so a test of level < 0 does not mark an
	 * absent level as a private seller.
	 */
	private int level;
	/**
	 * The coordinates are stored as text. Double.parseDouble("") throws NumberFormatException, so
	 * check for empty text before converting them to numbers.
	 */
	private String lat = "";
	private String lng = "";
	/**
	 * Unlike the string fields, this array and picList can be null. Check them before iterating.
	 */
	private String[] smallPicList;
	private String[] picList;
	private String vehicleMsg = "";
	private String price = "";
	private String newPrice = "";
	private String usedPrice = "";
	private String buyPrice = "";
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
	/**
	 * The default "" is not equal to "0", so an equals("0") test does not report an absent value
	 * as not inspected.
	 */
	private String detection = "";
	private String url = "";

	public String getDealerId() {
		return dealerId;
	}

	public String getMobile() {
		return mobile;
	}

	public int getLevel() {
		return level;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	/**
	 * Returns the stored array itself rather than a copy, so any change the caller makes to it
	 * also shows in this object.
	 */
	public String[] getSmallPicList() {
		return smallPicList;
	}

	public String[] getPicList() {
		return picList;
	}

	public String getVehicleMsg() {
		return vehicleMsg;
	}

	public String getPrice() {
		return price;
	}

	public String getNewPrice() {
		return newPrice;
	}

	public String getUsedPrice() {
		return usedPrice;
	}

	public String getBuyPrice() {
		return buyPrice;
	}

	public String getMileage() {
		return mileage;
	}

	public String getZone() {
		return zone;
	}

	public String getDisplacement() {
		return displacement;
	}

	public String getBodyCarcolor() {
		return bodyCarcolor;
	}

	public String getCarUser() {
		return carUser;
	}

	public String getMotTime() {
		return motTime;
	}

	public String getSurtax() {
		return surtax;
	}

	public String getInvoice() {
		return invoice;
	}

	public String getRegTime() {
		return regTime;
	}

	public String getTransmission() {
		return transmission;
	}

	public String getInnerColor() {
		return innerColor;
	}

	public String getUsetaxTime() {
		return usetaxTime;
	}

	public String getInsuranceTime() {
		return insuranceTime;
	}

	public String getDrivingLicense() {
		return drivingLicense;
	}

	public String getRepairRecorder() {
		return repairRecorder;
	}

	public String getDescription() {
		return description;
	}

	public String getDetection() {
		return detection;
	}

	public String getUrl() {
		return url;
	}

}
