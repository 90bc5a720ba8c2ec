/*
 * Wraps the system vibrator, fetched once per instance, and plays a fixed pattern: no delay, then
 * 40 ms on.
 */
package com.hh.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * The short buzz given when a button is touched.
 */
public class Vibrate {
	private static final long[] PATTERN = { 0, 40 };
	private final Vibrator vibrator;

	public Vibrate(Context context) {
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * Buzzes once; repeat is the pattern index to repeat from, -1 for no repeat.
	 */
	public void playVibrate(int repeat) {
		// Does nothing on devices without a vibrator.
		if (vibrator != null && vibrator.hasVibrator()) {
			vibrator.vibrate(PATTERN, repeat);
		}
	}
}
