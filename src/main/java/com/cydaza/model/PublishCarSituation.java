/*
 * One of the user's published cars with its counts and state; every field is read-only except
 * status. setStatus lets a caller change the state held here without a new reply.
 * Java-serializable, so an instance can be passed on as one object.
 */
package com.cydaza.model;

public class PublishCarSituation implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * browcount and convtgCount are counts stored as text, so parse them before doing arithmetic.
	 */
	private String browcount;
	/**
	 * sorce and status are ints that read 0 when never assigned, while the strings read null.
	 */
	private int sorce;
	private String brand;
	private String family;
	private String vehicleDesc;
	private String zone;
	private String price;
	private String age;
	private String distance;
	private int status;
	private String makeCode;
	private String familyCode;
	private String vehicleYear;
	private String vehicleKey;
	private String mobile;
	private String convtgCount;

	public String getBrowcount() {
		return browcount;
	}

	public int getSorce() {
		return sorce;
	}

	public String getBrand() {
		return brand;
	}

	public String getFamily() {
		return family;
	}

	public String getVehicleDesc() {
		return vehicleDesc;
	}

	public String getZone() {
		return zone;
	}

	public String getPrice() {
		return price;
	}

	public String getAge() {
		return age;
	}

	public String getDistance() {
		return distance;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMakeCode() {
		return makeCode;
	}

	public String getFamilyCode() {
		return familyCode;
	}

	public String getVehicleYear() {
		return vehicleYear;
	}

	public String getVehicleKey() {
		return vehicleKey;
	}

	public String getMobile() {
		return mobile;
	}

	public String getConvtgCount() {
		return convtgCount;
	}

}
