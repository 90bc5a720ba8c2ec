/*
 * Builds the one process-wide picture cache on first use, under the class lock, so concurrent
 * first calls share one instance.
 */
package com.hh.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Holds the pictures loaded from the net, keyed by their address, so a screen can show again at
 * once what another has loaded.
 */
public class ResourceMessage {
	private static LruCache<String, Bitmap> imageCache;

	/**
	 * The shared picture cache: at most an eighth of the heap, oldest unused pictures dropped first.
	 * get(url) gives null for a picture not in it.
	 */
	public static synchronized LruCache<String, Bitmap> getImageCache() {
		if (imageCache == null) {
			// Capacity and entry sizes are both in KB: a 256 MB heap gives 32768 KB, and each
			// bitmap counts its byte count in KB, at least 1.
			int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
			imageCache = new LruCache<String, Bitmap>(maxKb) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return Math.max(1, bitmap.getByteCount() / 1024);
				}
			};
		}
		return imageCache;
	}
}
