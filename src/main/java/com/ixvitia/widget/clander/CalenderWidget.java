/*
 * A full-screen popup calendar for picking several days, shown below the anchor given to
 * setParent, which must be called before show. Each tap toggles a day in selDates, keyed by its
 * yyyy-MM-dd text. OK hands the listener a copy of the selection, cancel clears it, and a tap on
 * the area around the panel just closes. Every close reports the confirmed flag through onDismiss.
 */
package com.ixvitia.widget.clander;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvitia.schoolunionpurchase.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 多选日期的日历弹窗，显示在锚点下方；键为 yyyy-MM-dd
 */
public class CalenderWidget implements View.OnClickListener {

	private Context context;
	private View parent;
	private OnEventListener listener;
	private PopupWindow popupWindow;
	private TextView tv_month;
	private LinearLayout ly_days;
	/**
	 * Always set to midnight on the 1st, so showMonth can read the first weekday directly and
	 * adding months keeps it on the 1st.
	 */
	private Calendar month = Calendar.getInstance();
	/**
	 * A TreeMap over yyyy-MM-dd keys iterates in date order, and so do the copies handed to onOK.
	 */
	private Map<String, Date> selDates = new TreeMap<String, Date>();
	private boolean confirmed = false;
	private SimpleDateFormat keyFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	public CalenderWidget(Context context) {
		this.context = context;
		View root = LayoutInflater.from(context).inflate(R.layout.calender_widget, null);
		tv_month = (TextView) root.findViewById(R.id.month);
		ly_days = (LinearLayout) root.findViewById(R.id.days);
		root.setOnClickListener(this);
		// Giving the panel a listener, even a null one, makes it clickable. Taps inside it are
		// then consumed instead of reaching the root, which closes the popup.
		root.findViewById(R.id.panel).setOnClickListener(null);
		root.findViewById(R.id.prev).setOnClickListener(this);
		root.findViewById(R.id.next).setOnClickListener(this);
		root.findViewById(R.id.cancel).setOnClickListener(this);
		root.findViewById(R.id.ok).setOnClickListener(this);
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.set(Calendar.HOUR_OF_DAY, 0);
		month.set(Calendar.MINUTE, 0);
		month.set(Calendar.SECOND, 0);
		month.set(Calendar.MILLISECOND, 0);

		popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x99000000));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (listener != null)
					listener.onTouch(event);
				// Returning false leaves every touch to the popup's normal handling; the listener
				// only observes.
				return false;
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (listener != null)
					listener.onDismiss(confirmed);
			}
		});
	}

	public CalenderWidget setParent(View parent) {
		this.parent = parent;
		return this;
	}

	public CalenderWidget setSelDates(Map<String, Date> dates) {
		selDates.clear();
		if (dates != null) {
			selDates.putAll(dates);
			if (!selDates.isEmpty()) {
				// values() follows key order, so the popup opens on the month of the date under
				// the smallest key.
				month.setTime(selDates.values().iterator().next());
				month.set(Calendar.DAY_OF_MONTH, 1);
			}
		}
		return this;
	}

	public CalenderWidget setEventListener(OnEventListener listener) {
		this.listener = listener;
		return this;
	}

	public void show() {
		showMonth();
		popupWindow.showAsDropDown(parent, 0, 0);
	}

	private void showMonth() {
		tv_month.setText(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(month.getTime()));
		ly_days.removeAllViews();
		Calendar day = (Calendar) month.clone();
		// Leading blank cells, for columns that start on Sunday. A month whose 1st is a Wednesday
		// (4) gets 4 - 1 = 3 blanks.
		int blank = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int max = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		LinearLayout row = null;
		// Cells continue past the last day until the row is full. With 3 blanks and 30 days there
		// are 33 cells, padded to 35, which makes five rows of seven.
		for (int cell = 0; cell < blank + max || cell % 7 != 0; cell++) {
			if (cell % 7 == 0) {
				row = new LinearLayout(context);
				ly_days.addView(row);
			}
			TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.calender_day, row, false);
			row.addView(tv);
			if (cell < blank || cell >= blank + max) {
				tv.setEnabled(false);
				continue;
			}
			// day is a clone, so changing its day of month never moves month. date and key are
			// captured per cell for its listener.
			day.set(Calendar.DAY_OF_MONTH, cell - blank + 1);
			final Date date = day.getTime();
			final String key = keyFormat.format(date);
			tv.setText(String.valueOf(cell - blank + 1));
			tv.setTag(key);
			tv.setSelected(selDates.containsKey(key));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// remove returns null only when the key was absent, and then the date is
					// added. The selected state is re-read from the map afterwards.
					if (selDates.remove(key) == null)
						selDates.put(key, date);
					v.setSelected(selDates.containsKey(key));
					if (listener != null)
						listener.onClick(date);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.prev || id == R.id.next) {
			// The 1st moves by one month and the grid is redrawn. The selection survives because
			// it is keyed by date, not by cell.
			month.add(Calendar.MONTH, id == R.id.prev ? -1 : 1);
			showMonth();
		} else if (id == R.id.ok) {
			confirmed = true;
			if (listener != null)
				listener.onOK(new TreeMap<String, Date>(selDates));
			popupWindow.dismiss();
		} else if (id == R.id.cancel) {
			selDates.clear();
			if (listener != null)
				listener.onCancel();
			popupWindow.dismiss();
		} else {
			// Any other click, meaning the root around the panel, closes without changing the
			// selection and without calling onOK or onCancel.
			popupWindow.dismiss();
		}
	}

	public interface OnEventListener {
		void onDismiss(boolean confirmed);

		void onClick(Date date);

		void onOK(Map<String, Date> dates);

		void onCancel();

		void onTouch(MotionEvent event);
	}
}
