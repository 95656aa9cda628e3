// Stand-in for com.squareup.timessquare.CalendarView, a fork of square's times-square calendar
// (the month calendar of the paper's issue picker), which no package registry serves.
// A month grid with previous/next month buttons: it marks the dates given to markDatesOfMonth,
// reports a tapped date to OnDateSelectedListener and a month change to OnMonthChangedListener.
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CalendarView extends LinearLayout {

	private static final String[] WEEKS = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int MARK_ICON = 1;
	private static final int MARK_TEXT = 2;

	/** 显示的月份（1号） */
	private Calendar month = Calendar.getInstance();
	private Date selectedDate;
	private TextView tvTitle;
	private TextView[] cells = new TextView[42];
	/** 标记的日期（yyyyMMdd）及标记方式 */
	private Map<String, Integer> marks = new HashMap<String, Integer>();
	private SimpleDateFormat keyFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

	private OnDateSelectedListener onDateSelectedListener;
	private OnMonthChangedListener onMonthChangedListener;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		month.set(Calendar.DAY_OF_MONTH, 1);
		clearTime(month);

		// 标题栏：上月、年月、下月
		LinearLayout titleBar = new LinearLayout(context);
		TextView tvPre = newText("\u2039");
		tvPre.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				month.add(Calendar.MONTH, -1);
				showMonth();
				if (onMonthChangedListener != null) {
					onMonthChangedListener.onChangedToPreMonth(month.getTime());
				}
			}
		});
		tvTitle = newText("");
		TextView tvNext = newText("\u203a");
		tvNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				month.add(Calendar.MONTH, 1);
				showMonth();
				if (onMonthChangedListener != null) {
					onMonthChangedListener.onChangedToNextMonth(month.getTime());
				}
			}
		});
		titleBar.addView(tvPre);
		titleBar.addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
		titleBar.addView(tvNext);
		addView(titleBar);

		LinearLayout weekRow = new LinearLayout(context);
		for (String week : WEEKS) {
			weekRow.addView(newText(week));
		}
		addView(weekRow);

		OnClickListener dayClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar day = (Calendar) month.clone();
				day.set(Calendar.DAY_OF_MONTH, (Integer) v.getTag());
				Date old = selectedDate;
				selectedDate = day.getTime();
				showMonth();
				if (onDateSelectedListener != null) {
					if (old != null && !old.equals(selectedDate)) {
						onDateSelectedListener.onDateUnselected(old);
					}
					onDateSelectedListener.onDateSelected(selectedDate);
				}
			}
		};
		for (int row = 0; row < 6; row++) {
			LinearLayout dayRow = new LinearLayout(context);
			for (int col = 0; col < 7; col++) {
				TextView cell = newText("");
				cell.setOnClickListener(dayClick);
				cells[row * 7 + col] = cell;
				dayRow.addView(cell);
			}
			addView(dayRow);
		}
		showMonth();
	}

	private static void clearTime(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	private TextView newText(String text) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		tv.setPadding(0, padding, 0, padding);
		tv.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return tv;
	}

	private void showMonth() {
		tvTitle.setText(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(month.getTime()));
		String selectedKey = selectedDate == null ? null : keyFormat.format(selectedDate);
		Calendar day = (Calendar) month.clone();
		int offset = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int max = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < cells.length; i++) {
			TextView cell = cells[i];
			int d = i - offset + 1;
			boolean inMonth = d >= 1 && d <= max;
			cell.setText(inMonth ? d + "" : "");
			cell.setTag(inMonth ? d : null);
			cell.setEnabled(inMonth);
			String key = null;
			if (inMonth) {
				day.set(Calendar.DAY_OF_MONTH, d);
				key = keyFormat.format(day.getTime());
			}
			Integer mark = key == null ? null : marks.get(key);
			boolean selected = key != null && key.equals(selectedKey);
			GradientDrawable background = null;
			if (selected || (mark != null && (mark & MARK_ICON) != 0)) {
				background = new GradientDrawable();
				background.setShape(GradientDrawable.OVAL);
				background.setColor(selected ? 0xff3f9fe0 : 0x33d81e06);
			}
			cell.setBackground(background);
			cell.setTextColor(selected ? Color.WHITE
					: mark != null && (mark & MARK_TEXT) != 0 ? 0xffd81e06 : Color.DKGRAY);
			cell.setTypeface(null, mark != null ? Typeface.BOLD : Typeface.NORMAL);
		}
	}

	/**
	 * 标记某月（month从0开始）中在dates里的日期：markIcon给格子加底色，markText把字变红
	 */
	public void markDatesOfMonth(int year, int month, boolean markIcon, boolean markText, List<Calendar> dates) {
		String prefix = String.format(Locale.US, "%04d%02d", year, month + 1);
		for (Iterator<String> it = marks.keySet().iterator(); it.hasNext();) {
			if (it.next().startsWith(prefix)) {
				it.remove();
			}
		}
		int flags = (markIcon ? MARK_ICON : 0) | (markText ? MARK_TEXT : 0);
		if (flags != 0) {
			for (Calendar date : dates) {
				if (date.get(Calendar.YEAR) == year && date.get(Calendar.MONTH) == month) {
					marks.put(keyFormat.format(date.getTime()), flags);
				}
			}
		}
		showMonth();
	}

	public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
		this.onDateSelectedListener = onDateSelectedListener;
	}

	public void setOnMonthChangedListener(OnMonthChangedListener onMonthChangedListener) {
		this.onMonthChangedListener = onMonthChangedListener;
	}

	public interface OnDateSelectedListener {
		void onDateSelected(Date date);

		void onDateUnselected(Date date);
	}

	public interface OnMonthChangedListener {
		void onChangedToPreMonth(Date dateOfMonth);

		void onChangedToNextMonth(Date dateOfMonth);
	}
}
