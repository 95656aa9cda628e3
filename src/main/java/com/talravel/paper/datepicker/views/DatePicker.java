/*
 * Builds a Gregorian month view entirely in code: a title bar with previous/next arrows, a weekday
 * header, and 42 day cells in six rows of seven. month always sits on the first day of the shown
 * month. The arrows shift it by one month and call showMonth, which refills every cell, tags day
 * cells with yyyy-MM-dd, and colours those that isMarked accepts. A click hands the cell's tag to
 * onDayClick, which stores the selection, redraws and reports a one-element list to
 * OnDateSelected. Subclasses override isMarked and onDayClick to change what is highlighted and
 * what a click does.
 */
package com.talravel.paper.datepicker.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravel.paper.datepicker.interfaces.IPick;
import com.talravel.paper.datepicker.interfaces.OnDateSelected;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日历拾取器：显示一个月的公历日期，左右翻月，点某一天通过OnDateSelected回传（yyyy-MM-dd）
 */
public class DatePicker extends LinearLayout implements IPick {

	private static final String[] WEEKS = { "日", "一", "二", "三", "四", "五", "六" };

	/** 显示的月份（1号） */
	private Calendar month = Calendar.getInstance();
	private TextView tvTitle;
	/**
	 * Six weeks of seven days. A 31-day month starting on Saturday needs all six rows.
	 */
	private TextView[] cells = new TextView[42];
	/** 配色：标题栏和选中的日期 */
	private int color = 0xff3f9fe0;
	private String selectedDate;
	private OnDateSelected onDateSelected;

	public DatePicker(Context context) {
		this(context, null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		// showMonth reads month's DAY_OF_WEEK as the weekday of the 1st, so month must stay on day
		// 1.
		month.set(Calendar.DAY_OF_MONTH, 1);

		// 标题栏：上月、年月、下月
		LinearLayout titleBar = new LinearLayout(context);
		TextView tvPre = newText("<");
		tvPre.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				month.add(Calendar.MONTH, -1);
				showMonth();
			}
		});
		tvTitle = newText("");
		// Weight 5 against the arrows' weight 1 from newText gives the title five sevenths of the
		// bar width. addView with these params replaces the params newText set.
		LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5);
		TextView tvNext = newText(">");
		tvNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				month.add(Calendar.MONTH, 1);
				showMonth();
			}
		});
		titleBar.addView(tvPre);
		titleBar.addView(tvTitle, titleParams);
		titleBar.addView(tvNext);
		addView(titleBar);

		LinearLayout weekRow = new LinearLayout(context);
		for (String week : WEEKS) {
			weekRow.addView(newText(week));
		}
		addView(weekRow);

		// 6行7列的日期
		OnClickListener dayClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty cells are disabled and carry a null tag, so ordinary taps reach here only
				// from day cells.
				onDayClick((String) v.getTag());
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
		// Runs while the constructor is still executing, so a subclass's isMarked is called before
		// the subclass's own fields are initialised.
		showMonth();
	}

	private TextView newText(String text) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		// Converts 8dp to pixels. At density 2.0 that is 16 px top and bottom.
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		tv.setPadding(0, padding, 0, padding);
		// Zero width with weight 1 splits each row evenly among its cells.
		tv.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return tv;
	}

	/** 点了某一天（yyyy-MM-dd）：选中并回传 */
	protected void onDayClick(String date) {
		selectedDate = date;
		// Redraws so the highlight moves to the tapped day before the listener hears about it.
		showMonth();
		if (onDateSelected != null) {
			List<String> dates = new ArrayList<String>();
			dates.add(selectedDate);
			onDateSelected.selected(dates);
		}
	}

	/** 高亮的日期（yyyy-MM-dd）：选中的那天 */
	protected boolean isMarked(String date) {
		// showMonth only passes non-null tags, so a null selectedDate simply marks nothing.
		return date.equals(selectedDate);
	}

	protected void showMonth() {
		tvTitle.setText(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(month.getTime()));
		tvTitle.setTextColor(color);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar day = (Calendar) month.clone();
		// Leading blanks before the 1st. If the 1st is a Wednesday, DAY_OF_WEEK is 4 and SUNDAY is
		// 1, so offset is 3. Cells 0–2 stay blank, cell 3 shows 1, and with max 30 cell 32 shows
		// 30 while cells 33–41 stay blank.
		int offset = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int max = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < cells.length; i++) {
			TextView cell = cells[i];
			int d = i - offset + 1;
			if (d >= 1 && d <= max) {
				// day is a clone, so moving it through the month leaves month itself on day 1.
				day.set(Calendar.DAY_OF_MONTH, d);
				cell.setText(d + "");
				cell.setTag(format.format(day.getTime()));
				cell.setEnabled(true);
			} else {
				cell.setText("");
				cell.setTag(null);
				cell.setEnabled(false);
			}
			// Blank cells have a null tag, so isMarked is never asked about them.
			boolean marked = cell.getTag() != null && isMarked((String) cell.getTag());
			cell.setBackgroundColor(marked ? color : Color.TRANSPARENT);
			cell.setTextColor(marked ? Color.WHITE : Color.DKGRAY);
		}
	}

	@Override
	public void setColor(int color) {
		// Used for the title text and the marked-cell background. The redraw applies it at once.
		this.color = color;
		showMonth();
	}

	@Override
	public void isLunarDisplay(boolean isLunarDisplay) {
		// 只显示公历，没有农历
	}

	@Override
	public void setOnDateSelected(OnDateSelected onDateSelected) {
		this.onDateSelected = onDateSelected;
	}
}
