/*
 * Builds a bottom sheet for an article's web view that lets the user pick one of three text sizes
 * with a seek bar. The size stored in App preselects the bar. Releasing the bar snaps it to the
 * nearest of three stops, applies the matching WebView text size and stores the choice back in
 * App. Collect and cancel-collect buttons are public for the caller to wire up.
 */
package com.talravel.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.SeekBar;

import com.talravel.R;
import com.talravel.app.App;
import com.talravel.bean.NewsBean;

public class DialogDetailMore extends Dialog {

	private SeekBar seekBar_fontsize;

	/**
	 * Last progress reported by the bar and read when the touch ends; it starts at 0.
	 */
	private int textProgress = 0;
	private String font_size;
	public Button btn_collect;
	public Button btn_collect_cancle;

	private Context context;
	private WebView webView;
	private NewsBean newsBean;
	private boolean hasCollect;

	public DialogDetailMore(Context context, int theme, WebView wv,
			boolean hasCollect) {
		super(context, theme);
		this.context = context;
		this.webView = wv;
		setContentView(R.layout.dialog_bottom_more);

		setCancelable(true);
		setCanceledOnTouchOutside(true);

		findId();
		init();
	}

	private void findId() {

		seekBar_fontsize = (SeekBar) findViewById(R.id.btn_dialog_bottom_more_font_seekbar);

		btn_collect = (Button) findViewById(R.id.btn_dialog_bottom_more_collect);
		btn_collect_cancle = (Button) findViewById(R.id.btn_dialog_bottom_more_collect_cancle);
	}

	@SuppressWarnings("deprecation")
	private void init() {
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(localLayoutParams);
		Window localWindow = getWindow();
		localWindow.setGravity(Gravity.BOTTOM);
		localWindow.setWindowAnimations(R.style.more_dialog_animation);

		//app里面保存的字体设置
		font_size = App.getFont();
		
		// Only the strings "smaller", "normal" and "larger" move the bar; any other stored value
		// leaves it at its initial progress.
		if (font_size.equals("smaller")) {
			seekBar_fontsize.setProgress(0);
		} else if (font_size.equals("normal")) {
			seekBar_fontsize.setProgress(50);

		} else if (font_size.equals("larger")) {
			seekBar_fontsize.setProgress(100);
		}

		seekBar_fontsize
				.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {

					public void onStopTrackingTouch(SeekBar seekBar) {
						// Snapping rule: 0 to 25 goes to 0, 26 to 74 goes to 50, and 75 or more
						// goes to 100. For example, a release at 60 sets the bar to 50, the web
						// view to NORMAL and App to "normal".
						if (textProgress <= 25) {
							seekBar.setProgress(0);
							webView.getSettings().setTextSize(
									WebSettings.TextSize.SMALLER);
							App.setFont("smaller");
						} else if (textProgress >= 25 && textProgress < 75) {
							seekBar.setProgress(50);
							webView.getSettings().setTextSize(
									WebSettings.TextSize.NORMAL);
							App.setFont("normal");
						} else {
							seekBar.setProgress(100);
							webView
									.getSettings().setTextSize(
											WebSettings.TextSize.LARGER);
							App.setFont("larger");
						}

					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// This also runs for the setProgress calls in onStopTrackingTouch, so
						// after a release textProgress holds the snapped stop.
						textProgress = progress;
					}
				});
	}
}
