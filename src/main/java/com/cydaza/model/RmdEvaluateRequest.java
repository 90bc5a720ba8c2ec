/*
 * Serializable request that carries a car's identity, region, record time and mileage, together
 * with a contact name and mobile number. Every value is a String and is stored exactly as given,
 * so no format or range check happens here. Only brand, zone id, record time and mileage can be
 * read back. The other fields are set-only and are read only through reflection or serialization.
 */
package com.cydaza.model;

public class RmdEvaluateRequest implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String brand;
	private String family;
	private String makecode;
	private String vehicleYear;
	private String vehicleKey;
	private String provinceID;
	private String zoneID;
	private String recordTime;
	private String mileage;
	private String name;
	private String mobile;

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	public void setMakecode(String makecode) {
		this.makecode = makecode;
	}

	public void setVehicleYear(String vehicleYear) {
		this.vehicleYear = vehicleYear;
	}

	public void setVehicleKey(String vehicleKey) {
		this.vehicleKey = vehicleKey;
	}

	public void setProvinceID(String provinceID) {
		this.provinceID = provinceID;
	}

	public String getZoneID() {
		return zoneID;
	}

	public void setZoneID(String zoneID) {
		this.zoneID = zoneID;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
