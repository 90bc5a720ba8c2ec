/*
 * Holds one filter condition as text ids, and it can only be written to: every field has a setter
 * and none has a getter, so outside code can read the values only through reflection. A field
 * whose setter is never called stays null. Unlike CarSearchRequest, this class has no method that
 * resets all fields at once.
 */
package com.cydaza.model;

/**
 * One condition of service 9025 (count cars per condition); uuid comes back in the result.
 */
public class CarAdvSearchRequest {
	/**
	 * The caller picks the uuid. A CarAdvSearchResult that carries the same uuid can then be
	 * matched back to this condition, even when several conditions are sent together.
	 */
	private String uuid;
	private String age;
	private String brand;
	private String displacement;
	private String family;
	private String makecode;
	private String mileage;
	private String vcType;
	private String price;
	private String provinceID;
	private String transmission;
	private String vehicleKey;
	private String vehicleYear;
	private String zoneID;

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setDisplacement(String displacement) {
		this.displacement = displacement;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	public void setMakecode(String makecode) {
		this.makecode = makecode;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public void setVcType(String vcType) {
		this.vcType = vcType;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setProvinceID(String provinceID) {
		this.provinceID = provinceID;
	}

	public void setTransmission(String transmission) {
		this.transmission = transmission;
	}

	public void setVehicleKey(String vehicleKey) {
		this.vehicleKey = vehicleKey;
	}

	public void setVehicleYear(String vehicleYear) {
		this.vehicleYear = vehicleYear;
	}

	public void setZoneID(String zoneID) {
		this.zoneID = zoneID;
	}

}
