/*
 * A search condition is built in one of two ways: piecewise through setIdInfo and
 * setInfo(String...), or all at once from a server record through setInfo(OrderModifyRequest). It
 * is persisted as text with the Base64 helpers. The record path turns nulls into empty strings
 * with nz and derives labels from ids through ExpertSearch lookups, falling back to the id itself.
 * equals and hashCode read the same sixteen id fields, so labels, conditionID, id and sl never
 * affect equality. A saved subscription therefore equals a fresh search with identical conditions.
 */
package com.cydaza.model;

import android.text.TextUtils;

import com.cydaza.activity.ExpertSearch;

/**
 * A set of car search conditions: the ids the server filters by and the labels shown for them (empty id = no
 * limit). As a saved subscription it also has the server's conditionID and the count of matching cars (sl).
 * Two instances are equal when all their condition ids are.
 */
public class SubscriptionInfo implements java.io.Serializable {
	/**
	 * Kept fixed because Java deserialization checks this value; changing it makes strings written
	 * earlier fail to decode.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Numeric form of conditionID: 0 when that is absent or not all digits. Only
	 * setInfo(OrderModifyRequest) assigns it.
	 */
	private int id;
	private String conditionID;
	/**
	 * Car count kept as text; it starts at "0" until setSl changes it.
	 */
	private String sl = "0";
	/**
	 * Ids and labels start as "" rather than null. This means no limit for each condition and
	 * keeps a fresh instance free of nulls.
	 */
	private String sel_Province_Id = "";
	private String sel_City_Id = "";
	private String sel_CarBrand_Id = "";
	private String sel_CarKind_Id = "";
	private String sel_CarModel_Id = "";
	private String sel_CarDate_Id = "";
	private String sel_Car_Type_Id = "";
	private String sel_CarPrice_Id = "";
	private String sel_CarAge_Id = "";
	private String sel_CarMil_Id = "";
	private String sel_CarAmt_Id = "";
	private String sel_CarEmissions_Id = "";
	private String sel_Structure_Id = "";
	private String sel_Car_From_Id = "";
	private String sel_CarColor_Id = "";
	private String sel_InnerColor_Id = "";
	private String sel_City = "";
	private String sel_CarBrand = "";
	/**
	 * Set equal to sel_CarBrand when loading from a record; otherwise each of the two has its own
	 * setter.
	 */
	private String sel_CarBrandName = "";
	private String sel_CarKind = "";
	private String sel_CarModel = "";
	private String sel_CarDate = "";
	private String sel_car_type = "";
	private String sel_CarPrice = "";
	private String sel_CarAge = "";
	private String sel_CarMil = "";
	private String sel_CarAmt = "";
	private String sel_CarEmissions = "";

	/**
	 * The inverse of ToBase64String; both go through Base64Serial with this class as the target
	 * type.
	 */
	public static SubscriptionInfo InitByBase64String(String base64) {
		return Base64Serial.decode(base64, SubscriptionInfo.class);
	}

	public static String ToBase64String(SubscriptionInfo info) {
		return Base64Serial.encode(info);
	}

	/**
	 * Replaces all sixteen condition ids at once, exactly the set that equals and hashCode
	 * compare. Labels are left as they were, so callers update them separately to keep ids and
	 * labels in step. Nulls are stored as given, unlike the nz path below.
	 */
	public void setIdInfo(String provinceId, String cityId, String brandId, String kindId, String modelId, String dateId, String carTypeId, String priceId, String ageId, String milId, String amtId, String emissionsId, String structureId, String fromId, String colorId, String innerColorId) {
		sel_Province_Id = provinceId;
		sel_City_Id = cityId;
		sel_CarBrand_Id = brandId;
		sel_CarKind_Id = kindId;
		sel_CarModel_Id = modelId;
		sel_CarDate_Id = dateId;
		sel_Car_Type_Id = carTypeId;
		sel_CarPrice_Id = priceId;
		sel_CarAge_Id = ageId;
		sel_CarMil_Id = milId;
		sel_CarAmt_Id = amtId;
		sel_CarEmissions_Id = emissionsId;
		sel_Structure_Id = structureId;
		sel_Car_From_Id = fromId;
		sel_CarColor_Id = colorId;
		sel_InnerColor_Id = innerColorId;
	}

	/**
	 * Sets eight display labels only. No id changes, and the brand-name, kind, model and date
	 * labels are left untouched.
	 */
	public void setInfo(String city, String brand, String carType, String price, String age, String mil, String amt, String emissions) {
		sel_City = city;
		sel_CarBrand = brand;
		sel_car_type = carType;
		sel_CarPrice = price;
		sel_CarAge = age;
		sel_CarMil = mil;
		sel_CarAmt = amt;
		sel_CarEmissions = emissions;
	}

	/** Takes over a subscription as the server stores it; labels come from the ids. */
	public void setInfo(OrderModifyRequest req) {
		// conditionID is kept exactly as received, possibly null; only the derived int id is
		// guarded.
		conditionID = req.getConditionID();
		// Parsed only when the value is non-empty and all digits, so "12" gives 12 while "" or
		// "a1" give 0. A digit string beyond int range, such as "9999999999", still reaches
		// parseInt and makes it throw NumberFormatException.
		id = conditionID != null && conditionID.length() > 0 && TextUtils.isDigitsOnly(conditionID) ? Integer.parseInt(conditionID) : 0;
		// Every value passes through nz, so a missing field becomes "". TextUtils.equals treats
		// null and "" as different, so without nz a missing field would stop this from equalling a
		// default instance. The structure, source and both colour ids, along with the model and
		// date labels, are not mapped here and keep their previous values.
		sel_Province_Id = nz(req.getProvinceID());
		sel_City_Id = nz(req.getZoneID());
		sel_City = nz(req.getZoneName());
		sel_CarBrand = nz(req.getBrand());
		// The record has a single brand string, so the brand-name label copies it.
		sel_CarBrandName = sel_CarBrand;
		sel_CarBrand_Id = nz(req.getMakecode());
		sel_CarKind = nz(req.getFamilyName());
		sel_CarKind_Id = nz(req.getFamily());
		sel_CarModel_Id = nz(req.getVehicleKey());
		sel_CarDate_Id = nz(req.getVehicleYear());
		sel_Car_Type_Id = nz(req.getVcType());
		// Each label lookup follows the assignment of its id, because it reads that field. When
		// ExpertSearch returns null, label shows the id itself: for example, a price id "7" with
		// no name stores "7" as the label.
		sel_car_type = label(ExpertSearch.GetCarTypeById(sel_Car_Type_Id), sel_Car_Type_Id);
		sel_CarPrice_Id = nz(req.getPrice());
		sel_CarPrice = label(ExpertSearch.GetPriceById(sel_CarPrice_Id), sel_CarPrice_Id);
		sel_CarAge_Id = nz(req.getAge());
		sel_CarAge = label(ExpertSearch.GetAgeById(sel_CarAge_Id), sel_CarAge_Id);
		sel_CarMil_Id = nz(req.getMileage());
		sel_CarMil = label(ExpertSearch.GetMilById(sel_CarMil_Id), sel_CarMil_Id);
		sel_CarAmt_Id = nz(req.getTransmission());
		sel_CarAmt = label(ExpertSearch.GetAmtById(sel_CarAmt_Id), sel_CarAmt_Id);
		sel_CarEmissions_Id = nz(req.getDisplacement());
		sel_CarEmissions = label(ExpertSearch.GetDisplacementById(sel_CarEmissions_Id), sel_CarEmissions_Id);
	}

	/**
	 * Maps null to "" and leaves every other string, whitespace included, unchanged.
	 */
	private static String nz(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Prefers the looked-up name. An empty name is still used; only null falls back to the id.
	 */
	private static String label(String name, String id) {
		return name != null ? name : id;
	}

	public int getId() {
		return id;
	}

	public String getConditionID() {
		return conditionID;
	}

	public String getSl() {
		return sl;
	}

	public void setSl(String sl) {
		this.sl = sl;
	}

	public String getSel_Province_Id() {
		return sel_Province_Id;
	}

	public void setSel_Province_Id(String sel_Province_Id) {
		this.sel_Province_Id = sel_Province_Id;
	}

	public String getSel_City_Id() {
		return sel_City_Id;
	}

	public void setSel_City_Id(String sel_City_Id) {
		this.sel_City_Id = sel_City_Id;
	}

	public String getSel_CarBrand_Id() {
		return sel_CarBrand_Id;
	}

	public void setSel_CarBrand_Id(String sel_CarBrand_Id) {
		this.sel_CarBrand_Id = sel_CarBrand_Id;
	}

	public String getSel_CarKind_Id() {
		return sel_CarKind_Id;
	}

	public void setSel_CarKind_Id(String sel_CarKind_Id) {
		this.sel_CarKind_Id = sel_CarKind_Id;
	}

	public String getSel_CarModel_Id() {
		return sel_CarModel_Id;
	}

	public void setSel_CarModel_Id(String sel_CarModel_Id) {
		this.sel_CarModel_Id = sel_CarModel_Id;
	}

	public String getSel_CarDate_Id() {
		return sel_CarDate_Id;
	}

	public void setSel_CarDate_Id(String sel_CarDate_Id) {
		this.sel_CarDate_Id = sel_CarDate_Id;
	}

	public String getSel_Car_Type_Id() {
		return sel_Car_Type_Id;
	}

	public void setSel_Car_Type_Id(String sel_Car_Type_Id) {
		this.sel_Car_Type_Id = sel_Car_Type_Id;
	}

	public String getSel_CarPrice_Id() {
		return sel_CarPrice_Id;
	}

	public void setSel_CarPrice_Id(String sel_CarPrice_Id) {
		this.sel_CarPrice_Id = sel_CarPrice_Id;
	}

	public String getSel_CarAge_Id() {
		return sel_CarAge_Id;
	}

	public void setSel_CarAge_Id(String sel_CarAge_Id) {
		this.sel_CarAge_Id = sel_CarAge_Id;
	}

	public String getSel_CarMil_Id() {
		return sel_CarMil_Id;
	}

	public void setSel_CarMil_Id(String sel_CarMil_Id) {
		this.sel_CarMil_Id = sel_CarMil_Id;
	}

	public String getSel_CarAmt_Id() {
		return sel_CarAmt_Id;
	}

	public void setSel_CarAmt_Id(String sel_CarAmt_Id) {
		this.sel_CarAmt_Id = sel_CarAmt_Id;
	}

	public String getSel_CarEmissions_Id() {
		return sel_CarEmissions_Id;
	}

	public void setSel_CarEmissions_Id(String sel_CarEmissions_Id) {
		this.sel_CarEmissions_Id = sel_CarEmissions_Id;
	}

	public String getSel_Structure_Id() {
		return sel_Structure_Id;
	}

	public void setSel_Structure_Id(String sel_Structure_Id) {
		this.sel_Structure_Id = sel_Structure_Id;
	}

	public String getSel_Car_From_Id() {
		return sel_Car_From_Id;
	}

	public void setSel_Car_From_Id(String sel_Car_From_Id) {
		this.sel_Car_From_Id = sel_Car_From_Id;
	}

	public String getSel_CarColor_Id() {
		return sel_CarColor_Id;
	}

	public void setSel_CarColor_Id(String sel_CarColor_Id) {
		this.sel_CarColor_Id = sel_CarColor_Id;
	}

	public String getSel_InnerColor_Id() {
		return sel_InnerColor_Id;
	}

	public void setSel_InnerColor_Id(String sel_InnerColor_Id) {
		this.sel_InnerColor_Id = sel_InnerColor_Id;
	}

	public String getSel_City() {
		return sel_City;
	}

	public void setSel_City(String sel_City) {
		this.sel_City = sel_City;
	}

	public String getSel_CarBrand() {
		return sel_CarBrand;
	}

	public void setSel_CarBrand(String sel_CarBrand) {
		this.sel_CarBrand = sel_CarBrand;
	}

	public String getSel_CarBrandName() {
		return sel_CarBrandName;
	}

	public void setSel_CarBrandName(String sel_CarBrandName) {
		this.sel_CarBrandName = sel_CarBrandName;
	}

	public String getSel_CarKind() {
		return sel_CarKind;
	}

	public void setSel_CarKind(String sel_CarKind) {
		this.sel_CarKind = sel_CarKind;
	}

	public String getSel_CarModel() {
		return sel_CarModel;
	}

	public void setSel_CarModel(String sel_CarModel) {
		this.sel_CarModel = sel_CarModel;
	}

	public void setSel_CarDate(String sel_CarDate) {
		this.sel_CarDate = sel_CarDate;
	}

	public void setSel_car_type(String sel_car_type) {
		this.sel_car_type = sel_car_type;
	}

	public String getSel_CarPrice() {
		return sel_CarPrice;
	}

	public void setSel_CarPrice(String sel_CarPrice) {
		this.sel_CarPrice = sel_CarPrice;
	}

	public String getSel_CarAge() {
		return sel_CarAge;
	}

	public void setSel_CarAge(String sel_CarAge) {
		this.sel_CarAge = sel_CarAge;
	}

	public String getSel_CarMil() {
		return sel_CarMil;
	}

	public void setSel_CarMil(String sel_CarMil) {
		this.sel_CarMil = sel_CarMil;
	}

	public String getSel_CarAmt() {
		return sel_CarAmt;
	}

	public void setSel_CarAmt(String sel_CarAmt) {
		this.sel_CarAmt = sel_CarAmt;
	}

	public String getSel_CarEmissions() {
		return sel_CarEmissions;
	}

	public void setSel_CarEmissions(String sel_CarEmissions) {
		this.sel_CarEmissions = sel_CarEmissions;
	}

	/**
	 * Compares ids with TextUtils.equals, which accepts nulls but treats null and "" as different
	 * values.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof SubscriptionInfo)) return false;
		SubscriptionInfo s = (SubscriptionInfo) o;
		return TextUtils.equals(sel_Province_Id, s.sel_Province_Id)
				&& TextUtils.equals(sel_City_Id, s.sel_City_Id)
				&& TextUtils.equals(sel_CarBrand_Id, s.sel_CarBrand_Id)
				&& TextUtils.equals(sel_CarKind_Id, s.sel_CarKind_Id)
				&& TextUtils.equals(sel_CarModel_Id, s.sel_CarModel_Id)
				&& TextUtils.equals(sel_CarDate_Id, s.sel_CarDate_Id)
				&& TextUtils.equals(sel_Car_Type_Id, s.sel_Car_Type_Id)
				&& TextUtils.equals(sel_CarPrice_Id, s.sel_CarPrice_Id)
				&& TextUtils.equals(sel_CarAge_Id, s.sel_CarAge_Id)
				&& TextUtils.equals(sel_CarMil_Id, s.sel_CarMil_Id)
				&& TextUtils.equals(sel_CarAmt_Id, s.sel_CarAmt_Id)
				&& TextUtils.equals(sel_CarEmissions_Id, s.sel_CarEmissions_Id)
				&& TextUtils.equals(sel_Structure_Id, s.sel_Structure_Id)
				&& TextUtils.equals(sel_Car_From_Id, s.sel_Car_From_Id)
				&& TextUtils.equals(sel_CarColor_Id, s.sel_CarColor_Id)
				&& TextUtils.equals(sel_InnerColor_Id, s.sel_InnerColor_Id);
	}

	/**
	 * Hashes the same sixteen ids that equals compares, so equal instances get equal hashes;
	 * Arrays.hashCode counts a null as 0. Any id added to equals must be added here too.
	 */
	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(new Object[] { sel_Province_Id, sel_City_Id, sel_CarBrand_Id, sel_CarKind_Id, sel_CarModel_Id, sel_CarDate_Id, sel_Car_Type_Id, sel_CarPrice_Id, sel_CarAge_Id, sel_CarMil_Id, sel_CarAmt_Id, sel_CarEmissions_Id, sel_Structure_Id, sel_Car_From_Id, sel_CarColor_Id, sel_InnerColor_Id });
	}
}
