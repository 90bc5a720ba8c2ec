/*
 * Read-only, Java-serializable reply with three text fields. suggestionLevel is a String and reads
 * null when it is never assigned, so compare it with equals and not with ==.
 */
package com.cydaza.model;

/**
 * Version check reply: suggestionLevel "1" forced upgrade, "4" up to date, other optional.
 */
public class CarVersionResult implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private String suggestionLevel;
	private String description;
	private String downloadUrl;

	public String getSuggestionLevel() {
		return suggestionLevel;
	}

	public String getDescription() {
		return description;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

}
