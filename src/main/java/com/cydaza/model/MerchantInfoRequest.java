/*
 * Holds only the dealer id, which stays null until setId runs.
 */
package com.cydaza.model;

/**
 * Request body of service 9004 (a dealer's details): the dealer id.
 */
public class MerchantInfoRequest {
	private String id;

	public void setId(String id) {
		this.id = id;
	}
}
