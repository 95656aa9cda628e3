/*
 * A bottom-anchored dialog with three lists whose clicks set the year, month and day fields. Any
 * year or month change calls initDays, which rebuilds the day list for that month and clamps the
 * chosen day. The constructor creates dayAdapter before calling setDate, because initDays needs
 * it, and starts on today's date. The sure button reports the fields as strings, and both buttons
 * dismiss the dialog.
 */
package com.talravel.widget.wheel.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talravel.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选择年、月、日的对话框，点“确定”时通过OnBirthListener回传
 */
public class ChangeBirthDialog extends Dialog implements View.OnClickListener {

	private static final int MIN_YEAR = 1950;

	private ListView lvYear, lvMonth, lvDay;
	private List<String> days = new ArrayList<String>();
	private ArrayAdapter<String> dayAdapter;

	private int year, month, day;
	private OnBirthListener onBirthListener;

	public ChangeBirthDialog(Context context) {
		super(context, R.style.dialog_more_style);
		setContentView(R.layout.dialog_myinfo_changebirth);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.more_dialog_animation);

		lvYear = (ListView) findViewById(R.id.wv_birth_year);
		lvMonth = (ListView) findViewById(R.id.wv_birth_month);
		lvDay = (ListView) findViewById(R.id.wv_birth_day);
		findViewById(R.id.btn_myinfo_sure).setOnClickListener(this);
		findViewById(R.id.btn_myinfo_cancel).setOnClickListener(this);

		// 年份：MIN_YEAR到今年
		List<String> years = new ArrayList<String>();
		// The list ends at the current year as of construction.
		for (int i = MIN_YEAR; i <= Calendar.getInstance().get(Calendar.YEAR); i++) {
			years.add(i + "");
		}
		List<String> months = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			months.add(i + "");
		}
		lvYear.setAdapter(new ArrayAdapter<String>(context, R.layout.item_birth_year, R.id.tempValue, years));
		lvMonth.setAdapter(new ArrayAdapter<String>(context, R.layout.item_birth_year, R.id.tempValue, months));
		dayAdapter = new ArrayAdapter<String>(context, R.layout.item_birth_year, R.id.tempValue, days);
		lvDay.setAdapter(dayAdapter);

		lvYear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row index maps to year by offset: position 10 gives MIN_YEAR + 10.
				year = MIN_YEAR + position;
				initDays();
			}
		});
		lvMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Months are stored 1-based, matching setDate.
				month = position + 1;
				initDays();
			}
		});
		lvDay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				day = position + 1;
			}
		});

		Calendar calendar = Calendar.getInstance();
		setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 设置显示的日期，month从1开始
	 */
	public void setDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
		check(lvYear, year - MIN_YEAR);
		check(lvMonth, month - 1);
		initDays();
	}

	/** 按年月生成日的列表 */
	private void initDays() {
		Calendar calendar = Calendar.getInstance();
		// Setting day 1 keeps the calendar inside the chosen month, so getActualMaximum returns
		// that month's length, such as 29 for a leap-year February.
		calendar.set(year, month - 1, 1);
		int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		days.clear();
		for (int i = 1; i <= max; i++) {
			days.add(i + "");
		}
		dayAdapter.notifyDataSetChanged();
		// For example, picking day 31 and then switching to a 30-day month gives day 30.
		day = Math.min(day, max);
		check(lvDay, day - 1);
	}

	private void check(ListView listView, int position) {
		listView.setItemChecked(position, true);
		// Scrolls so the row above the checked one is on top: position 5 shows row 4 first, and
		// position 0 stays at 0.
		listView.setSelection(Math.max(0, position - 1));
	}

	public void setBirthdayListener(OnBirthListener onBirthListener) {
		this.onBirthListener = onBirthListener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_myinfo_sure && onBirthListener != null) {
			// Values go out as decimal strings, with the month 1-based and the day not
			// zero-padded.
			onBirthListener.onClick(year + "", month + "", day + "");
		}
		dismiss();
	}

	public interface OnBirthListener {
		void onClick(String year, String month, String day);
	}
}
