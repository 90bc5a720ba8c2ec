/*
 * Static string helpers: an all-non-empty check over any number of strings, and decimal formatting
 * through BigDecimal.
 */
package com.hh.util;

import android.text.TextUtils;

import java.math.BigDecimal;

public class HHUtils {
	/** True when every string is non-null and non-empty. */
	public static boolean isNotEmpty(String... strs) {
		// With no arguments the loop never runs and the result is true.
		for (String s : strs) {
			if (TextUtils.isEmpty(s)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The number with at most the given count of decimals (rounded half up) and no trailing zeros:
	 * 12.5f with 2 gives "12.5", 12.0f gives "12", 3.456f gives "3.46".
	 */
	public static String getKeepPointString(float value, int digits) {
		// Float.toString gives the float's short decimal form, so 3.456f rounds from 3.456 rather
		// than its longer binary value.
		BigDecimal d = new BigDecimal(Float.toString(value)).setScale(digits, BigDecimal.ROUND_HALF_UP);
		d = d.stripTrailingZeros();
		if (d.scale() < 0) {
			d = d.setScale(0);
		}
		return d.toPlainString();
	}
}
