/*
 * A month calendar that reuses DatePicker's grid but highlights a set of marked dates instead of a
 * single selection. setMarkDates turns Dates into yyyy-MM-dd keys and redraws, and the parent's
 * showMonth asks isMarked about each cell. Cell clicks arrive through onDayClick, which parses the
 * cell tag back into a Date for the listener.
 */
package com.talravel.paper.calendar;

import android.content.Context;
import android.util.AttributeSet;

import com.talravel.paper.datepicker.views.DatePicker;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 月历：在DatePicker的月份格子上高亮标记的日期，点某一天回调OnCalendarViewListener
 */
public class CalendarView extends DatePicker {

	/**
	 * Same pattern as the tags DatePicker puts on cells, so a formatted Date and a cell tag
	 * compare equal as strings.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	/** 标记的日期，格式yyyy-MM-dd */
	private List<String> markDates = new ArrayList<String>();
	private OnCalendarViewListener onCalendarViewListener;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setColor(0xffd81e06);
	}

	@Override
	protected boolean isMarked(String date) {
		// 父类构造时就画格子，那时还没有标记
		return markDates != null && markDates.contains(date);
	}

	@Override
	protected void onDayClick(String date) {
		if (onCalendarViewListener != null) {
			// The ParsePosition overload returns null instead of throwing when the text doesn't
			// match the pattern.
			onCalendarViewListener.onCalendarItemClick(this, format.parse(date, new ParsePosition(0)));
		}
	}

	/** 需要标记的日期 */
	public void setMarkDates(List<Date> dates) {
		// Replaces any earlier marks rather than adding to them. A null list throws in the loop
		// below.
		markDates.clear();
		for (Date date : dates) {
			markDates.add(format.format(date));
		}
		// Redraws so the new highlights appear without waiting for a month change.
		showMonth();
	}

	public void setOnCalendarViewListener(OnCalendarViewListener onCalendarViewListener) {
		this.onCalendarViewListener = onCalendarViewListener;
	}

	public interface OnCalendarViewListener {
		void onCalendarItemClick(CalendarView view, Date date);
	}
}
