/*
 * An update is built in two steps: setByPublishRequest copies the form fields, and
 * fillByDetailResult adds the ids and dates. The two methods write disjoint fields, so the order
 * in which they are called does not matter.
 */
package com.cydaza.model;

/**
 * Body of service 9035 (update a published car): the form fields of CarSourcePublishRequest plus the
 * listing's ids and the dates the form does not carry.
 */
public class CarUpdateCarRequest extends CarSourcePublishRequest {
	private static final long serialVersionUID = 1L;

	private String id;
	private String adID;

	/**
	 * Copies the field references one by one through the inherited setters; req must not be null.
	 * The ids and the three dates on this object are left exactly as they were.
	 */
	public void setByPublishRequest(CarSourcePublishRequest req) {
		setName(req.getName());
		setMobile(req.getMobile());
		setRegTime(req.getRegTime());
		setDistance(req.getDistance());
		setPrice(req.getPrice());
		setColor(req.getColor());
		setInnerColor(req.getInnerColor());
		setMakeCode(req.getMakeCode());
		setFamily(req.getFamily());
		setVehicleYear(req.getVehicleYear());
		setVehicleKey(req.getVehicleKey());
		setProvinceId(req.getProvinceId());
		setZoneId(req.getZoneId());
		setEmail(req.getEmail());
		setUsage(req.getUsage());
		setPriceType(req.getPriceType());
		setRank(req.getRank());
	}

	/** Takes the listing's ids and the dates the form does not edit; null changes nothing. */
	public void fillByDetailResult(CarMyCarDetailResult detail) {
		if (detail == null) return;
		// Overwrites id and adID with whatever detail holds, including null.
		id = detail.getId();
		adID = detail.getAdID();
		setUsetaxTime(detail.getUsetaxTime());
		setMotTime(detail.getMotTime());
		setInsuranceTime(detail.getInsuranceTime());
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAdID(String adID) {
		this.adID = adID;
	}
}
