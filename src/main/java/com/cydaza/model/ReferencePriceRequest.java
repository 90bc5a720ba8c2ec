/*
 * Converts the query to and from Base64 text through Base64Serial, so SysState can keep it as a
 * string; the class itself holds no fields beyond serialVersionUID.
 */
package com.cydaza.model;

/**
 * The last reference-price query, kept by SysState between runs.
 */
public class ReferencePriceRequest implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	/** Returns null on bad data. */
	public static ReferencePriceRequest InitByBase64String(String base64) {
		return Base64Serial.decode(base64, ReferencePriceRequest.class);
	}

	/**
	 * The inverse of InitByBase64String; both go through Base64Serial with this class as the type.
	 */
	public static String ToBase64String(ReferencePriceRequest info) {
		return Base64Serial.encode(info);
	}
}
