package com.cydaza.model;

/**
 * Body of service 9001 (car search); empty ids mean no limit, sore 1 price, 2 age, 3 mileage, -1 none.
 */
public class CarSearchRequest {
	private int pagesize;
	private int page;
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

	public int getPagesize() {
		return pagesize;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getSore() {
		return sore;
	}

	public void setSore(int sore) {
		this.sore = sore;
	}

	public int getAsc() {
		return asc;
	}

	public void setAsc(int asc) {
		this.asc = asc;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getVcType() {
		return vcType;
	}

	public void setVcType(String vcType) {
		this.vcType = vcType;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getMake() {
		return make;
	}

	public void setMake(String make) {
		this.make = make;
	}

	public String getFamily() {
		return family;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getTransmission() {
		return transmission;
	}

	public void setTransmission(String transmission) {
		this.transmission = transmission;
	}

	public String getDisplacement() {
		return displacement;
	}

	public void setDisplacement(String displacement) {
		this.displacement = displacement;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getInnerColor() {
		return innerColor;
	}

	public void setInnerColor(String innerColor) {
		this.innerColor = innerColor;
	}

	public String getVehicleStructure() {
		return vehicleStructure;
	}

	public void setVehicleStructure(String vehicleStructure) {
		this.vehicleStructure = vehicleStructure;
	}

	/** Page 1, no sorting, all sources, every condition unrestricted. */
	public void setDefault() {
		pagesize = 10;
		page = 1;
		sore = -1;
		asc = 0;
		flag = 0;
		showType = "9";
		vcType = price = province = zone = brand = make = family = year = file = "";
		age = transmission = displacement = mileage = color = innerColor = vehicleStructure = "";
	}

}
