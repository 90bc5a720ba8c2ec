/*
 * Holds a centre point as numbers and a search radius kept in the field raidus.
 */
package com.cydaza.model;

public class NearbyMerchantRequest {
	private double lat;
	private double lng;
	private int raidus;

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setRaidus(int raidus) {
		this.raidus = raidus;
	}

}
