/*
 * Collects the paging, sorting and filter values of one search; the values can only be set, never
 * read back. setDefault resets every field at once, so a reused request keeps nothing from an
 * earlier search. Setters called after setDefault then narrow the search one condition at a time.
 */
package com.cydaza.model;

/**
 * Body of service 9001 (car search); empty ids mean no limit, sore 1 price, 2 age, 3 mileage, -1 none.
 */
public class CarSearchRequest {
	/**
	 * Before setDefault runs, every String is null and every int is 0. An int of 0 for sore is not
	 * the -1 that means no sorting, so call setDefault first.
	 */
	private int pagesize;
	private int page;
	/**
	 * The sort key is stored exactly as given and is not checked here. asc sets the direction
	 * separately, and setDefault sets it to 0.
	 */
	private int sore;
	private int asc;
	private int flag;
	private String vcType;
	private String price;
	private String showType;
	private String province;
	private String zone;
	private String brand;
	private String make;
	private String family;
	private String year;
	private String file;
	private String age;
	private String transmission;
	private String displacement;
	private String mileage;
	private String color;
	private String innerColor;
	private String vehicleStructure;

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setSore(int sore) {
		this.sore = sore;
	}

	public void setAsc(int asc) {
		this.asc = asc;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setVcType(String vcType) {
		this.vcType = vcType;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setTransmission(String transmission) {
		this.transmission = transmission;
	}

	public void setDisplacement(String displacement) {
		this.displacement = displacement;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setInnerColor(String innerColor) {
		this.innerColor = innerColor;
	}

	public void setVehicleStructure(String vehicleStructure) {
		this.vehicleStructure = vehicleStructure;
	}

	/** Page 1, no sorting, all sources, every condition unrestricted. */
	public void setDefault() {
		// 10 results per page. Pages count from 1, so the first page is 1, not 0.
		pagesize = 10;
		page = 1;
		sore = -1;
		asc = 0;
		flag = 0;
		// showType defaults to "9" rather than "", so unlike the filter fields it is not left
		// empty.
		showType = "9";
		// A chained assignment stores the same "" literal in every field. Strings are immutable,
		// so a later setter call on one field leaves the others as they are; for example,
		// setPrice("x") after setDefault changes only price.
		vcType = price = province = zone = brand = make = family = year = file = "";
		age = transmission = displacement = mileage = color = innerColor = vehicleStructure = "";
	}

}
