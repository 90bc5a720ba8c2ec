/*
 * Holds everything the sell form collects for one car. Its getters let CarUpdateCarRequest copy
 * the form, and because it is Java-serializable a filled instance can be stored or passed on as
 * one object. The three date fields have setters but no getters, so they cannot be copied out
 * through this class.
 */
package com.cydaza.model;

/**
 * Body of service 9039 (publish a car); family is the kind id, priceType "1"/"2".
 */
public class CarSourcePublishRequest implements java.io.Serializable {
	/**
	 * Java serialization compares this value, and an instance written under a different value
	 * fails to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String mobile;
	private String regTime;
	private String distance;
	private String price;
	private String color;
	private String innerColor;
	private String makeCode;
	private String family;
	private String vehicleYear;
	private String vehicleKey;
	private String provinceId;
	private String zoneId;
	private String email;
	private String usage;
	private String priceType;
	/**
	 * rank is the only int field and reads 0 when unset; all the other fields read null.
	 */
	private int rank;
	// optional details, from SellPersonalMoreInfo
	private String usetaxTime;
	private String motTime;
	private String insuranceTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRegTime() {
		return regTime;
	}

	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getInnerColor() {
		return innerColor;
	}

	public void setInnerColor(String innerColor) {
		this.innerColor = innerColor;
	}

	public String getMakeCode() {
		return makeCode;
	}

	public void setMakeCode(String makeCode) {
		this.makeCode = makeCode;
	}

	public String getFamily() {
		return family;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	public String getVehicleYear() {
		return vehicleYear;
	}

	public void setVehicleYear(String vehicleYear) {
		this.vehicleYear = vehicleYear;
	}

	public String getVehicleKey() {
		return vehicleKey;
	}

	public void setVehicleKey(String vehicleKey) {
		this.vehicleKey = vehicleKey;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getZoneId() {
		return zoneId;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUsage() {
		return usage;
	}

	public void setUsage(String usage) {
		this.usage = usage;
	}

	public String getPriceType() {
		return priceType;
	}

	public void setPriceType(String priceType) {
		this.priceType = priceType;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}
	/**
	 * These three date setters have no matching getters, so
	 * CarUpdateCarRequest.setByPublishRequest cannot copy the dates. They reach an update only
	 * through fillByDetailResult.
	 */
	public void setUsetaxTime(String usetaxTime) {
		this.usetaxTime = usetaxTime;
	}
	public void setMotTime(String motTime) {
		this.motTime = motTime;
	}
	public void setInsuranceTime(String insuranceTime) {
		this.insuranceTime = insuranceTime;
	}
}
