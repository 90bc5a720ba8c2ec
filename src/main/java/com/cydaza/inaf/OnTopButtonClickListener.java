/*
 * A single callback for top-bar taps, whose one method takes the view id.
 */
package com.cydaza.inaf;

/**
 * Told which top-bar button was tapped; id is the button's view id (BasicActivity.setTopButtonListener).
 */
public interface OnTopButtonClickListener {
	void onClick(int id);
}
