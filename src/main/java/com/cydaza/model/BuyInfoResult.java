package com.cydaza.model;

/**
 * One buy-wanted post; status -1 deleted, 0 checking, 1 checked, 2 published, 3 rejected, 4 withdrawn.
 */
public class BuyInfoResult implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private int status;
	private String brand;
	private String family;
	private String createTime;
	private String price;
	private String carAge;
	private String zoneName = "";
	private String level;
	private String otherClaim;
	private String userName;
	private String phone;
	private int price_from;
	private int price_to;
	private int color;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getFamily() {
		return family;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCarAge() {
		return carAge;
	}

	public void setCarAge(String carAge) {
		this.carAge = carAge;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getOtherClaim() {
		return otherClaim;
	}

	public void setOtherClaim(String otherClaim) {
		this.otherClaim = otherClaim;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getPrice_from() {
		return price_from;
	}

	public void setPrice_from(int price_from) {
		this.price_from = price_from;
	}

	public int getPrice_to() {
		return price_to;
	}

	public void setPrice_to(int price_to) {
		this.price_to = price_to;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

}
