/*
 * Carries one appraiser's six text fields between Android components as a Parcelable; the class
 * can also be Java-serialized. A Parcel is read back by position, so writeToParcel and the private
 * Parcel constructor must handle the fields in the same order. The platform rebuilds instances
 * through CREATOR.
 */
package com.cydaza.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An appraiser (expert): id, name, phone, description, type and photo URL.
 */
public class CarEvaluateInfo_P implements Parcelable, java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String eid;
	private String name;
	private String mobile;
	private String vehicleDesc;
	private String etype;
	private String img;

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. A new field must be added
	 * at the same position in both methods, or every value after it lands in the wrong field.
	 */
	private CarEvaluateInfo_P(Parcel in) {
		eid = in.readString();
		name = in.readString();
		mobile = in.readString();
		vehicleDesc = in.readString();
		etype = in.readString();
		img = in.readString();
	}

	public String getEid() {
		return eid;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getVehicleDesc() {
		return vehicleDesc;
	}

	public String getEtype() {
		return etype;
	}

	public String getImg() {
		return img;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcelled content holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(eid);
		dest.writeString(name);
		dest.writeString(mobile);
		dest.writeString(vehicleDesc);
		dest.writeString(etype);
		dest.writeString(img);
	}

	public static final Parcelable.Creator<CarEvaluateInfo_P> CREATOR = new Parcelable.Creator<CarEvaluateInfo_P>() {
		@Override
		public CarEvaluateInfo_P createFromParcel(Parcel in) {
			return new CarEvaluateInfo_P(in);
		}

		@Override
		public CarEvaluateInfo_P[] newArray(int size) {
			// Returns an array of the requested size in which every slot is null.
			return new CarEvaluateInfo_P[size];
		}
	};
}
