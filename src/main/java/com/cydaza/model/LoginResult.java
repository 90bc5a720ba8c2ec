/*
 * Read-only login reply. The strings read null when they are never assigned, and blong is text, so
 * compare it with equals.
 */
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
	/**
	 * userId is a long, unlike the text ids in other replies, and reads 0 when it is never
	 * assigned.
	 */
	private long userId;
	private String logo;
	private String nickName;

	public String getContent() {
		return content;
	}

	public String getBlong() {
		return blong;
	}

	public String getDealerLevel() {
		return dealerLevel;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public long getUserId() {
		return userId;
	}

	public String getLogo() {
		return logo;
	}

	public String getNickName() {
		return nickName;
	}

}
