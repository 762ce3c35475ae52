/*
 * A dialog fragment with a year picker and a month picker side by side. Its OK button passes the
 * choice to a DatePickerDialog listener.
 */
package com.extend.library.widget;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/** Picks a year and a month; OK reports onDateSet(null, year, month0, 1). */
public class MonthYearPickerDialog extends DialogFragment {

	/**
	 * Not kept in the arguments. After the system recreates the fragment it is null until set
	 * again, and OK then reports nothing.
	 */
	private DatePickerDialog.OnDateSetListener listener;

	/**
	 * Lets the framework recreate the fragment; the year and month then come back from the saved
	 * arguments.
	 */
	public MonthYearPickerDialog() {
	}

	public MonthYearPickerDialog(int year, int month0) {
		Bundle args = new Bundle();
		args.putInt("year", year);
		args.putInt("month", month0);
		setArguments(args);
	}

	public void setListener(DatePickerDialog.OnDateSetListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar now = Calendar.getInstance();
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		final NumberPicker year = new NumberPicker(getActivity());
		year.setMinValue(1970);
		// Years run from 1970 to ten years past the current one.
		year.setMaxValue(now.get(Calendar.YEAR) + 10);
		// Without arguments, the current year and month are preselected.
		year.setValue(args.getInt("year", now.get(Calendar.YEAR)));
		final NumberPicker month = new NumberPicker(getActivity());
		month.setMinValue(1);
		month.setMaxValue(12);
		// The arguments hold a 0-based month, as Calendar does, while the picker shows 1 to 12.
		// For example, month0 4 shows 5, and OK subtracts 1 again.
		month.setValue(args.getInt("month", now.get(Calendar.MONTH)) + 1);
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setGravity(Gravity.CENTER);
		layout.addView(year);
		layout.addView(month);
		return new AlertDialog.Builder(getActivity()).setTitle("选择年月").setView(layout)
				.setPositiveButton("确定", (dialog, which) -> {
					if (listener != null) {
						listener.onDateSet(null, year.getValue(), month.getValue() - 1, 1);
					}
				})
				.setNegativeButton("取消", null).create();
	}
}
