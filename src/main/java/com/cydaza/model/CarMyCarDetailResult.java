package com.cydaza.model;

public class CarMyCarDetailResult implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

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

	public void setId(String id) {
		this.id = id;
	}

	public String getAdID() {
		return adID;
	}

	public void setAdID(String adID) {
		this.adID = adID;
	}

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

	public String getRegTime() {
		return regTime;
	}

	public void setRegTime(String regTime) {
		this.regTime = regTime;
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

	public String getMakeCode() {
		return makeCode;
	}

	public void setMakeCode(String makeCode) {
		this.makeCode = makeCode;
	}

	public String getFamilyCode() {
		return familyCode;
	}

	public void setFamilyCode(String familyCode) {
		this.familyCode = familyCode;
	}

	public String getRb_year() {
		return rb_year;
	}

	public void setRb_year(String rb_year) {
		this.rb_year = rb_year;
	}

	public String getRb_vehicleType() {
		return rb_vehicleType;
	}

	public void setRb_vehicleType(String rb_vehicleType) {
		this.rb_vehicleType = rb_vehicleType;
	}

	public String getMake() {
		return make;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public String getFamily() {
		return family;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	public String getUsetaxTime() {
		return usetaxTime;
	}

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
