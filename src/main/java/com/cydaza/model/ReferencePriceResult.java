/*
 * Holds three prices as the strings received, with no numeric parsing; with only getters,
 * deserialization or reflection fills the fields.
 */
package com.cydaza.model;

public class ReferencePriceResult implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String carPrice;
	private String newPrice;
	private String salePrice;

	public String getCarPrice() {
		return carPrice;
	}

	public String getNewPrice() {
		return newPrice;
	}

	public String getSalePrice() {
		return salePrice;
	}

}
