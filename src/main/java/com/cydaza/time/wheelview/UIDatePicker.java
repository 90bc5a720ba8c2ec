/*
 * The setters only store values; showDateTimePicker builds fresh wheels from them each time it
 * runs, so they must be called before it. The month wheel's range is recomputed from the chosen
 * year whenever the year changes, narrowing to the limit months in the first and last allowed
 * years. Confirming reads the wheels and calls the listener; cancelling does nothing.
 */
package com.cydaza.time.wheelview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * A dialog with wheels for the year and, with setShowItems(2), the month (1-based). The choice is
 * kept between the minimum and maximum dates (by default January 1990 up to the current month)
 * and reported to the listener when confirmed.
 */
public class UIDatePicker {

	private final Context mContext;
	private final UIDatePickerEventListener mListener;
	private final String mTitle;
	private int mShowItems = 2;
	private int mMinYear = 1990, mMinMonth = 1;
	private int mMaxYear, mMaxMonth;
	private int mYear, mMonth;

	public UIDatePicker(Context context, UIDatePickerEventListener listener, String title) {
		mContext = context;
		mListener = listener;
		mTitle = title;
		Calendar now = Calendar.getInstance();
		mMaxYear = mYear = now.get(Calendar.YEAR);
		// Calendar months are 0-based, so adding 1 gives the 1-based month the wheels use. The
		// current month is both the default choice and the latest allowed month.
		mMaxMonth = mMonth = now.get(Calendar.MONTH) + 1;
	}

	/** 1 shows the year only, 2 the year and the month. */
	public void setShowItems(int items) {
		mShowItems = items;
	}

	public void setMinDate(int year) {
		setMinDate(year, 1);
	}

	public void setMinDate(int year, int month) {
		mMinYear = year;
		mMinMonth = month;
	}

	public void setMaxDate(int year) {
		// A year-only limit means December of that year, just as setMinDate(year) means January.
		setMaxDate(year, 12);
	}

	public void setMaxDate(int year, int month) {
		mMaxYear = year;
		mMaxMonth = month;
	}

	public void setDate(int year) {
		mYear = year;
	}

	public void setDate(int year, int month) {
		mYear = year;
		mMonth = month;
	}

	public void showDateTimePicker() {
		LinearLayout wheels = new LinearLayout(mContext);
		wheels.setGravity(Gravity.CENTER);
		final NumberPicker yearPicker = new NumberPicker(mContext);
		final NumberPicker monthPicker = new NumberPicker(mContext);
		yearPicker.setMinValue(mMinYear);
		// The maximum is raised to the minimum when the limits are reversed, so the wheel always
		// offers at least one year.
		yearPicker.setMaxValue(Math.max(mMinYear, mMaxYear));
		yearPicker.setValue(mYear);
		yearPicker.setWrapSelectorWheel(false);
		wheels.addView(yearPicker);
		if (mShowItems >= 2) {
			// Uses the year the wheel shows rather than mYear, so the months match the visible
			// year.
			setMonthRange(monthPicker, yearPicker.getValue());
			monthPicker.setValue(mMonth);
			yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					// Recomputing on every turn keeps the month within the limits. With a minimum
					// of May 1990, turning to 1990 narrows the wheel to 5 through 12.
					setMonthRange(monthPicker, newVal);
				}
			});
			wheels.addView(monthPicker);
		}
		new AlertDialog.Builder(mContext)
				.setTitle(mTitle)
				.setView(wheels)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With the year wheel only, the month from setDate, or the current month,
						// is passed through unchanged.
						int month = mShowItems >= 2 ? monthPicker.getValue() : mMonth;
						mListener.ReceiveData(yearPicker.getValue(), month, 1, 0, 0);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/** The months allowed in the given year, between the minimum and the maximum date. */
	private void setMonthRange(NumberPicker monthPicker, int year) {
		// Only the boundary years are narrowed; the years between them offer 1 to 12. When the
		// minimum and maximum fall in the same year, both limits apply, for example 3 to 8.
		monthPicker.setMinValue(year == mMinYear ? mMinMonth : 1);
		monthPicker.setMaxValue(year == mMaxYear ? mMaxMonth : 12);
		monthPicker.setWrapSelectorWheel(false);
	}
}
