/*
 * Holds one of the user's listed cars as text read through getters; only the three date fields
 * also have setters. priceType is the only field that starts as "", so every other field reads
 * null when it is never assigned. CarUpdateCarRequest takes the ids and dates from here when it
 * builds an update.
 */
package com.cydaza.model;

public class CarMyCarDetailResult implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * id and adID are the two keys that CarUpdateCarRequest.fillByDetailResult copies, together
	 * with the three dates.
	 */
	private String id;
	private String adID;
	private String name;
	private String mobile;
	private String distance;
	private String price;
	private String color;
	private String innerColor;
	private String regTime;
	private String usage;
	/**
	 * Because this field starts as "", getPriceType returns null only if null is stored in it
	 * explicitly.
	 */
	private String priceType = "";
	private String provinceId;
	private String zoneId;
	private String makeCode;
	private String familyCode;
	private String rb_year;
	private String rb_vehicleType;
	private String make;
	private String family;
	private String usetaxTime;
	private String motTime;
	private String insuranceTime;

	public String getId() {
		return id;
	}

	public String getAdID() {
		return adID;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getDistance() {
		return distance;
	}

	public String getPrice() {
		return price;
	}

	public String getColor() {
		return color;
	}

	public String getInnerColor() {
		return innerColor;
	}

	public String getRegTime() {
		return regTime;
	}

	public String getUsage() {
		return usage;
	}

	public String getPriceType() {
		return priceType;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public String getZoneId() {
		return zoneId;
	}

	public String getMakeCode() {
		return makeCode;
	}

	public String getFamilyCode() {
		return familyCode;
	}

	public String getRb_year() {
		return rb_year;
	}

	public String getRb_vehicleType() {
		return rb_vehicleType;
	}

	public String getMake() {
		return make;
	}

	public String getFamily() {
		return family;
	}

	public String getUsetaxTime() {
		return usetaxTime;
	}

	/**
	 * With these date setters, a caller can change the dates in place before the object reaches
	 * fillByDetailResult, which copies whatever values the dates hold at that moment.
	 */
	public void setUsetaxTime(String usetaxTime) {
		this.usetaxTime = usetaxTime;
	}

	public String getMotTime() {
		return motTime;
	}

	public void setMotTime(String motTime) {
		this.motTime = motTime;
	}

	public String getInsuranceTime() {
		return insuranceTime;
	}

	public void setInsuranceTime(String insuranceTime) {
		this.insuranceTime = insuranceTime;
	}

}
