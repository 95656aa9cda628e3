package com.talravel.paper.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 月历：标题“yyyy年MM月”两边翻月，标记的日期高亮，点某一天回调OnCalendarViewListener
 */
public class CalendarView extends LinearLayout {

	private static final String[] WEEKS = { "日", "一", "二", "三", "四", "五", "六" };

	/** 显示的月份（1号） */
	private Calendar month = Calendar.getInstance();
	private TextView tvTitle;
	private TextView[] cells = new TextView[42];
	/** 标记的日期，格式yyyyMMdd */
	private List<String> markDates = new ArrayList<String>();
	private OnCalendarViewListener onCalendarViewListener;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		month.set(Calendar.DAY_OF_MONTH, 1);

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
		TextView tvNext = newText(">");
		tvNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				month.add(Calendar.MONTH, 1);
				showMonth();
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
				if (onCalendarViewListener != null) {
					Calendar day = (Calendar) month.clone();
					day.set(Calendar.DAY_OF_MONTH, (Integer) v.getTag());
					onCalendarViewListener.onCalendarItemClick(CalendarView.this, day.getTime());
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

	private TextView newText(String text) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		tv.setPadding(0, padding, 0, padding);
		tv.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return tv;
	}

	private static String key(int year, int month, int day) {
		return year + NumberHelper.LeftPad_Tow_Zero(month) + NumberHelper.LeftPad_Tow_Zero(day);
	}

	private void showMonth() {
		int year = month.get(Calendar.YEAR);
		int m = month.get(Calendar.MONTH) + 1;
		tvTitle.setText(year + "年" + NumberHelper.LeftPad_Tow_Zero(m) + "月");
		int offset = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int max = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < cells.length; i++) {
			TextView cell = cells[i];
			int d = i - offset + 1;
			boolean inMonth = d >= 1 && d <= max;
			cell.setText(inMonth ? d + "" : "");
			cell.setTag(inMonth ? d : null);
			cell.setEnabled(inMonth);
			boolean marked = inMonth && markDates.contains(key(year, m, d));
			cell.setBackgroundColor(marked ? 0xffd81e06 : Color.TRANSPARENT);
			cell.setTextColor(marked ? Color.WHITE : Color.DKGRAY);
		}
	}

	/** 需要标记的日期 */
	public void setMarkDates(List<Date> dates) {
		markDates.clear();
		Calendar calendar = Calendar.getInstance();
		for (Date date : dates) {
			calendar.setTime(date);
			markDates.add(key(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH)));
		}
		showMonth();
	}

	public void setOnCalendarViewListener(OnCalendarViewListener onCalendarViewListener) {
		this.onCalendarViewListener = onCalendarViewListener;
	}

	public interface OnCalendarViewListener {
		void onCalendarItemClick(CalendarView view, Date date);
	}
}
