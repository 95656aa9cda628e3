/*
 * Shows a cancelable dialog built from the calendar layout, with lunar display turned off on its
 * date picker and each selected date string written to the log. The constructor sets the content
 * view before findId and init, because both look up views in that layout.
 */
package com.talravel.view;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.Button;

import com.talravel.R;
import com.talravel.paper.datepicker.interfaces.OnDateSelected;
import com.talravel.paper.datepicker.utils.LogUtil;
import com.talravel.paper.datepicker.views.DatePicker;

import java.util.List;

public class CopyOfDialogCalendarView extends Dialog {

	Context context;
	DatePicker datePicker;
	Button btn_read,btn_download;

	public CopyOfDialogCalendarView(Context context, int theme) {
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
		// The edited attributes are handed back through onWindowAttributesChanged so the window
		// picks up the new height.
		localLayoutParams.height = -20;
		onWindowAttributesChanged(localLayoutParams);

		getWindow().setWindowAnimations(R.style.more_dialog_animation);
		datePicker.isLunarDisplay(false);
		datePicker.setOnDateSelected(new OnDateSelected() {
			
			@Override
			public void selected(List<String> date) {
				// The picker reports a selection as a list of strings; each one is logged at
				// verbose level.
				for(String str: date) {
					LogUtil.v(str);
				}
			}
		});
	}

	private void findId() {
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		btn_read = (Button) findViewById(R.id.btn_canlender_read);
		btn_download = (Button) findViewById(R.id.btn_canlender_download);
	}

}
