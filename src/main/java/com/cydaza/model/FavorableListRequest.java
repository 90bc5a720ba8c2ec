/*
 * Wraps a payload of a type T chosen by the caller under the orderCar field.
 */
package com.cydaza.model;

public class FavorableListRequest<T> {
	private T orderCar;

	public void setOrderCar(T orderCar) {
		this.orderCar = orderCar;
	}

}
