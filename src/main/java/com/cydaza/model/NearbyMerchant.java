/*
 * One nearby dealer, made of read-only strings. The distance and coordinates are stored as text,
 * so parse them and guard against null before using them.
 */
package com.cydaza.model;

public class NearbyMerchant {
	private String name;
	private String distance;
	private String address;
	private String phone;
	private String lat;
	private String lng;

	public String getName() {
		return name;
	}

	public String getDistance() {
		return distance;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

}
