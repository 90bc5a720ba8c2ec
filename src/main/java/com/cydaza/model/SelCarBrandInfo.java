/*
 * Mutable holder of four label and id pairs, which one screen fills with setters and passes to
 * another through a Parcel. writeToParcel writes the fields in a fixed order, and the private
 * Parcel constructor, reached through CREATOR, reads them back in that same order. Adding a field
 * therefore means changing both places together.
 */
package com.cydaza.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A brand / kind (series) / year / model choice passed between the pickers; selDateId is "yyyyMM".
 */
public class SelCarBrandInfo implements Parcelable {
	private String selBrand;
	private String selBrandId;
	private String selKind;
	private String selKindId;
	private String selDate;
	private String selDateId;
	private String selModel;
	private String selModelId;

	public SelCarBrandInfo() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes. Parcel strings carry no names, so swapping
	 * two lines here would silently put each value into the wrong field.
	 */
	private SelCarBrandInfo(Parcel in) {
		selBrand = in.readString();
		selBrandId = in.readString();
		selKind = in.readString();
		selKindId = in.readString();
		selDate = in.readString();
		selDateId = in.readString();
		selModel = in.readString();
		selModelId = in.readString();
	}

	public String getSelBrand() {
		return selBrand;
	}

	public void setSelBrand(String selBrand) {
		this.selBrand = selBrand;
	}

	public String getSelBrandId() {
		return selBrandId;
	}

	public void setSelBrandId(String selBrandId) {
		this.selBrandId = selBrandId;
	}

	public String getSelKind() {
		return selKind;
	}

	public void setSelKind(String selKind) {
		this.selKind = selKind;
	}

	public String getSelKindId() {
		return selKindId;
	}

	public void setSelKindId(String selKindId) {
		this.selKindId = selKindId;
	}

	public String getSelDate() {
		return selDate;
	}

	public void setSelDate(String selDate) {
		this.selDate = selDate;
	}

	public String getSelDateId() {
		return selDateId;
	}

	public void setSelDateId(String selDateId) {
		this.selDateId = selDateId;
	}

	public String getSelModel() {
		return selModel;
	}

	public void setSelModel(String selModel) {
		this.selModel = selModel;
	}

	public String getSelModelId() {
		return selModelId;
	}

	public void setSelModelId(String selModelId) {
		this.selModelId = selModelId;
	}

	@Override
	public int describeContents() {
		// Zero, because only strings are written and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel writes a null string as null and reads it back as null, so a choice that was
		// never set survives the trip unchanged.
		dest.writeString(selBrand);
		dest.writeString(selBrandId);
		dest.writeString(selKind);
		dest.writeString(selKindId);
		dest.writeString(selDate);
		dest.writeString(selDateId);
		dest.writeString(selModel);
		dest.writeString(selModelId);
	}

	/**
	 * Android finds this static field by the name CREATOR when unparcelling; newArray supplies
	 * typed arrays of the requested size.
	 */
	public static final Parcelable.Creator<SelCarBrandInfo> CREATOR = new Parcelable.Creator<SelCarBrandInfo>() {
		@Override
		public SelCarBrandInfo createFromParcel(Parcel in) {
			return new SelCarBrandInfo(in);
		}

		@Override
		public SelCarBrandInfo[] newArray(int size) {
			return new SelCarBrandInfo[size];
		}
	};
}
