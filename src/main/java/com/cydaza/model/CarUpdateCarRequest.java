package com.cydaza.model;

/**
 * Body of service 9035 (update a published car): the form fields of CarSourcePublishRequest plus the
 * listing's ids and the dates the form does not carry.
 */
public class CarUpdateCarRequest {
	private String id;
	private String adID;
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
	private String usetaxTime;
	private String motTime;
	private String insuranceTime;
	private int rank;

	public void setByPublishRequest(CarSourcePublishRequest req) {
		name = req.getName();
		mobile = req.getMobile();
		regTime = req.getRegTime();
		distance = req.getDistance();
		price = req.getPrice();
		color = req.getColor();
		innerColor = req.getInnerColor();
		makeCode = req.getMakeCode();
		family = req.getFamily();
		vehicleYear = req.getVehicleYear();
		vehicleKey = req.getVehicleKey();
		provinceId = req.getProvinceId();
		zoneId = req.getZoneId();
		email = req.getEmail();
		usage = req.getUsage();
		priceType = req.getPriceType();
		rank = req.getRank();
	}

	/** Takes the listing's ids and the dates the form does not edit; null changes nothing. */
	public void fillByDetailResult(CarMyCarDetailResult detail) {
		if (detail == null) return;
		id = detail.getId();
		adID = detail.getAdID();
		usetaxTime = detail.getUsetaxTime();
		motTime = detail.getMotTime();
		insuranceTime = detail.getInsuranceTime();
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAdID(String adID) {
		this.adID = adID;
	}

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
