/*
 * Shows a cancelable dialog whose calendar view marks the current date and shows a toast with any
 * tapped date. findId runs before init, because init reads calender to set the marks and the click
 * listener.
 */
package com.talravel.view;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.talravel.R;
import com.talravel.paper.calendar.CalendarView;
import com.talravel.paper.datepicker.views.DatePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DialogCalendarView extends Dialog {

	Context context;
	DatePicker datePicker;
	CalendarView calender;
	Button btn_read,btn_download;

	public DialogCalendarView(Context context, int theme) {
		super(context, theme);
		this.context = context;
		setContentView(R.layout.dialog_calenderview);

		setCancelable(true);
		setCanceledOnTouchOutside(true);

		findId();
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		WindowManager.LayoutParams localLayoutParams = getWindow()
				.getAttributes();
		localLayoutParams.height = -20;
		onWindowAttributesChanged(localLayoutParams);

		getWindow().setWindowAnimations(R.style.more_dialog_animation);

		// The mark list holds one Date taken when the dialog is built, so a dialog kept open past
		// midnight still marks the earlier day.
		List<Date> l = new ArrayList<Date>();
		Date date = new Date();
		l.add(date);
		calender.setMarkDates(l);

		calender.setOnCalendarViewListener(new CalendarView.OnCalendarViewListener() {

			@Override
			public void onCalendarItemClick(CalendarView view, Date date) {
				// The pattern gives a four-digit year, then a two-digit month and a two-digit day,
				// each followed by its Chinese unit character, so single-digit months and days get
				// a leading zero.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日",
						Locale.CHINA);
				Toast.makeText(context, sdf.format(date), Toast.LENGTH_SHORT)
						.show();
			}
		});

	}

	private void findId() {
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		calender = (CalendarView) findViewById(R.id.calender);
		btn_read = (Button) findViewById(R.id.btn_canlender_read);
		btn_download = (Button) findViewById(R.id.btn_canlender_download);
	}

}
