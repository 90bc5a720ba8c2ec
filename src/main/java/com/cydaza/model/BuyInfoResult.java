/*
 * A read-only Serializable bean for one buy-wanted post, with getters for its car, price, place,
 * claim and contact fields.
 */
package com.cydaza.model;

/**
 * One buy-wanted post; status -1 deleted, 0 checking, 1 checked, 2 published, 3 rejected, 4 withdrawn.
 */
public class BuyInfoResult implements java.io.Serializable {
	/**
	 * A fixed serialVersionUID keeps serialised copies readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private int status;
	private String brand;
	private String family;
	private String createTime;
	private String price;
	private String carAge;
	/**
	 * The only field with a default, so an instance built without a zone value reads "" rather
	 * than null.
	 */
	private String zoneName = "";
	private String level;
	private String otherClaim;
	private String userName;
	private String phone;
	/**
	 * The price range is held twice: as the price text and as these two ints.
	 */
	private int price_from;
	private int price_to;
	private int color;

	public int getStatus() {
		return status;
	}

	public String getBrand() {
		return brand;
	}

	public String getFamily() {
		return family;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getPrice() {
		return price;
	}

	public String getCarAge() {
		return carAge;
	}

	public String getZoneName() {
		return zoneName;
	}

	public String getLevel() {
		return level;
	}

	public String getOtherClaim() {
		return otherClaim;
	}

	public String getUserName() {
		return userName;
	}

	public String getPhone() {
		return phone;
	}

	public int getPrice_from() {
		return price_from;
	}

	public int getPrice_to() {
		return price_to;
	}

	public int getColor() {
		return color;
	}

}
