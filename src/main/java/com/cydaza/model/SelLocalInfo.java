/*
 * Mutable province and city pair, each with a label and an id, carried between screens as a
 * Parcelable. init copies all four fields from another instance, which lets a holder take over
 * another's values without its reference being replaced. The Parcel constructor reads the fields
 * in the order writeToParcel writes them.
 */
package com.cydaza.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A province / city choice passed between the pickers; empty ids mean the whole country.
 */
public class SelLocalInfo implements Parcelable {
	private String selProvince;
	private String selProvinceId;
	private String selCity;
	private String selCityId;

	public SelLocalInfo() {
	}

	/**
	 * The order must mirror writeToParcel: province, province id, city, city id. Otherwise the
	 * values land in the wrong fields.
	 */
	private SelLocalInfo(Parcel in) {
		selProvince = in.readString();
		selProvinceId = in.readString();
		selCity = in.readString();
		selCityId = in.readString();
	}

	/** Copies the given location; null leaves this one unchanged. */
	public void init(SelLocalInfo info) {
		if (info == null) return;
		// Only the references are copied. Strings are immutable and the setters replace
		// references, so later changes to info do not reach this object.
		selProvince = info.selProvince;
		selProvinceId = info.selProvinceId;
		selCity = info.selCity;
		selCityId = info.selCityId;
	}

	public String getSelProvince() {
		return selProvince;
	}

	public void setSelProvince(String selProvince) {
		this.selProvince = selProvince;
	}

	public String getSelProvinceId() {
		return selProvinceId;
	}

	public void setSelProvinceId(String selProvinceId) {
		this.selProvinceId = selProvinceId;
	}

	public String getSelCity() {
		return selCity;
	}

	public void setSelCity(String selCity) {
		this.selCity = selCity;
	}

	public String getSelCityId() {
		return selCityId;
	}

	public void setSelCityId(String selCityId) {
		this.selCityId = selCityId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this order in step with the Parcel constructor. Null fields go through as null.
		dest.writeString(selProvince);
		dest.writeString(selProvinceId);
		dest.writeString(selCity);
		dest.writeString(selCityId);
	}

	public static final Parcelable.Creator<SelLocalInfo> CREATOR = new Parcelable.Creator<SelLocalInfo>() {
		@Override
		public SelLocalInfo createFromParcel(Parcel in) {
			return new SelLocalInfo(in);
		}

		@Override
		public SelLocalInfo[] newArray(int size) {
			return new SelLocalInfo[size];
		}
	};
}
