package com.cydaza.model;

/**
 * Login reply; blong is the account type ("0" personal).
 */
public class LoginResult {
	private String content;
	private String blong;
	private String dealerLevel;
	private String name;
	private String mobile;
	private long userId;
	private String logo;
	private String nickName;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBlong() {
		return blong;
	}

	public void setBlong(String blong) {
		this.blong = blong;
	}

	public String getDealerLevel() {
		return dealerLevel;
	}

	public void setDealerLevel(String dealerLevel) {
		this.dealerLevel = dealerLevel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

}
