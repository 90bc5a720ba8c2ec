/*
 * Reuses SelPersonalCarImage unchanged except for its layout, which must hold the same view ids.
 */
package com.cydaza.activity;

import com.cydaza.brand.aodi.R;

/**
 * A dealer's (user type other than 0) way into publishing or editing a car: the same pictures step
 * and extras as SelPersonalCarImage, leading into the same form (SellPersonalCar).
 */
public class SellCar extends SelPersonalCarImage {
	@Override
	protected int getLayoutId() {
		return R.layout.layout_sellcar;
	}
}
