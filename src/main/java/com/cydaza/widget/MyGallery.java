/*
 * A Gallery subclass that only passes the context and layout attributes on to Gallery, adding no
 * behaviour.
 */
package com.cydaza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The thumbnail strip of the car picture screen (layout_carimageshow, img_gallery).
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
