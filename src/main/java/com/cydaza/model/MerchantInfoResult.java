/*
 * Every field starts as "", so the getters return empty text rather than null unless null is
 * stored explicitly.
 */
package com.cydaza.model;

/**
 * Reply body of service 9004: one dealer; lat/lng in degrees as text.
 */
public class MerchantInfoResult {
	/**
	 * id has no getter, so this class never exposes it.
	 */
	private String id = "";
	private String name = "";
	private String address = "";
	private String phone = "";
	private String lat = "";
	private String lng = "";
	private String description = "";

	public String getName() {
		return name;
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

	public String getDescription() {
		return description;
	}
}
