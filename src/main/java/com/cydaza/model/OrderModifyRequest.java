/*
 * setInfo copies a search's selections into this object in one step. It never touches the user id
 * or conditionID, which must be set separately. The getters let a caller read a returned item,
 * while uuUserId has a setter only.
 */
package com.cydaza.model;

import android.text.TextUtils;

/**
 * A subscription as the server stores it: body of 9032 (save) and item of the 9031 reply. Ids as in
 * CarAdvSearchRequest (makecode brand, family kind, vehicleKey model, vehicleYear date, zoneID city); brand, familyName
 * and zoneName are the labels.
 */
public class OrderModifyRequest {
	private String uuUserId;
	/**
	 * setInfo leaves conditionID untouched, so a value set before or after that call is kept.
	 */
	private String conditionID;
	private String brand;
	private String makecode;
	private String family;
	private String familyName;
	private String vehicleKey;
	private String vehicleYear;
	private String provinceID;
	private String zoneID;
	private String zoneName;
	private String vcType;
	private String price;
	private String age;
	private String mileage;
	private String transmission;
	private String displacement;

	/** Takes the conditions of a search; null leaves this request unchanged. */
	public void setInfo(SubscriptionInfo info) {
		if (info == null) return;
		// Uses the brand name and falls back to Sel_CarBrand when the name is null or "";
		// TextUtils.isEmpty treats both as empty. For example, name "" with Sel_CarBrand "X"
		// stores "X".
		brand = TextUtils.isEmpty(info.getSel_CarBrandName()) ? info.getSel_CarBrand() : info.getSel_CarBrandName();
		// Each remaining field is copied exactly as it is, null included, and replaces any earlier
		// value.
		makecode = info.getSel_CarBrand_Id();
		family = info.getSel_CarKind_Id();
		// familyName takes the label getter and family takes the id getter; zoneName and zoneID
		// are paired the same way.
		familyName = info.getSel_CarKind();
		vehicleKey = info.getSel_CarModel_Id();
		vehicleYear = info.getSel_CarDate_Id();
		provinceID = info.getSel_Province_Id();
		zoneID = info.getSel_City_Id();
		zoneName = info.getSel_City();
		vcType = info.getSel_Car_Type_Id();
		price = info.getSel_CarPrice_Id();
		age = info.getSel_CarAge_Id();
		mileage = info.getSel_CarMil_Id();
		transmission = info.getSel_CarAmt_Id();
		displacement = info.getSel_CarEmissions_Id();
	}

	public void setUuUserId(String uuUserId) {
		this.uuUserId = uuUserId;
	}

	public String getConditionID() {
		return conditionID;
	}

	public void setConditionID(String conditionID) {
		this.conditionID = conditionID;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getMakecode() {
		return makecode;
	}

	public String getFamily() {
		return family;
	}

	public String getFamilyName() {
		return familyName;
	}

	public String getVehicleKey() {
		return vehicleKey;
	}

	public String getVehicleYear() {
		return vehicleYear;
	}

	public String getProvinceID() {
		return provinceID;
	}

	public String getZoneID() {
		return zoneID;
	}

	public String getZoneName() {
		return zoneName;
	}

	public String getVcType() {
		return vcType;
	}

	public String getPrice() {
		return price;
	}

	public String getAge() {
		return age;
	}

	public String getMileage() {
		return mileage;
	}

	public String getTransmission() {
		return transmission;
	}

	public String getDisplacement() {
		return displacement;
	}
}
