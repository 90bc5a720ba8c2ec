package com.cydaza.model;

public class FavorableListRequest<T> {
	private T orderCar;

	public T getOrderCar() {
		return orderCar;
	}

	public void setOrderCar(T orderCar) {
		this.orderCar = orderCar;
	}

}
