/*
 * Pairs the uuid of one condition with the number of cars counted for it. The count reads 0 when
 * it is never assigned.
 */
package com.cydaza.model;

public class CarAdvSearchResult {
	private String uuid;
	private int count;

	public String getUuid() {
		return uuid;
	}

	public int getCount() {
		return count;
	}

}
