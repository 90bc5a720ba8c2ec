/*
 * Converts instances to and from Base64 text through Base64Serial, so that a history entry can be
 * kept as a plain string and rebuilt later.
 */
package com.cydaza.model;

/**
 * One entry of the car search history kept by SysState.
 */
public class CarBrandInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	/** Returns null on bad data. */
	public static CarBrandInfo InitByBase64String(String base64) {
		return Base64Serial.decode(base64, CarBrandInfo.class);
	}

	/**
	 * Reverses InitByBase64String: the string it returns is what that method takes back in.
	 */
	public static String ToBase64String(CarBrandInfo info) {
		return Base64Serial.encode(info);
	}
}
