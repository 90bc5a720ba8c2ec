/*
 * Single callback that UIDatePicker calls only when the user confirms; cancelling the dialog calls
 * nothing.
 */
package com.cydaza.time.wheelview;

/**
 * Receives the date chosen in a UIDatePicker. The month is 1-based; fields the picker does not show
 * come as day 1, hour 0, minute 0.
 */
public interface UIDatePickerEventListener {
	void ReceiveData(int year, int month, int day, int hour, int minute);
}
