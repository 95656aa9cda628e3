/*
 * Runs a bottom radio-group tab bar that swaps child fragments in one content container by hiding
 * and showing them, creating each one the first time its tab is chosen. The radio listener stores
 * the chosen index in the static currentid and then calls setChecked, which builds and commits one
 * transaction per selection. The history tab leaves the content area as it is and opens the
 * calendar dialog and a date-picker dialog instead. Setup checks the first tab before the listener
 * exists, so it loads the page fragment by calling setChecked(0) itself.
 */
package com.talravel.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.talravel.R;
import com.talravel.paper.datepicker.interfaces.OnDateSelected;
import com.talravel.paper.datepicker.views.DatePicker;
import com.talravel.view.DialogPaperCalendarView;

import java.util.List;

public class PaperFragment extends BaseFragment{
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private final Class fragments[] = { PaperPageFragment.class, PaperCatalogFragment.class, PaperDownloadFragment.class };
	PaperPageFragment pageFragment;
	PaperCatalogFragment paperCatalogFragment;
	PaperDownloadFragment paperDownloadFragment;
	
	private View view;
	private RadioGroup mTabRg;
	private Button rb_paper_bottom_history;
	private String mContent = "";
	private DialogPaperCalendarView dialogCalendarView;
	//默认为点击的是第一项
	private static int currentid=0;
	public static PaperFragment newInstance(String content) {
		PaperFragment fragment = new PaperFragment();
		fragment.mContent = content;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_paper_1, container, false);
		// Every tab transaction in setChecked runs through the hosting activity's support manager,
		// not a child manager of this fragment.
		fragmentManager=getActivity().getSupportFragmentManager();
		initView();
		return view;
	}

	private void initView() {
		dialogCalendarView = new DialogPaperCalendarView(getActivity(), R.style.dialog_more_style);
		int i = fragments.length;
		mTabRg = (RadioGroup) view.findViewById(R.id.view_paper_bottom_radioGroup);
		// No listener is attached yet, so this only marks the button; the explicit setChecked(0)
		// at the end of initView loads the first tab.
		mTabRg.check(R.id.rb_paper_bottom_page);
		mTabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				// currentid is written before setChecked so that isCurrentDownloadFragment already
				// returns true while setChecked(3) runs.
				switch (checkedId) {
				case R.id.rb_paper_bottom_page:
					currentid=0;
					setChecked(0);
					break;
				case R.id.rb_paper_bottom_catalog:
					currentid=1;
					setChecked(1);
					break;
				case R.id.rb_paper_bottom_history:
					currentid=2;
					setChecked(2);
					break;
				case R.id.rb_paper_bottom_download:
					currentid=3;
					setChecked(3);
					break;
				default:
					break;
				}
			}
		});
		rb_paper_bottom_history = (Button) view.findViewById(R.id.rb_paper_bottom_history);
		rb_paper_bottom_history.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismissing first and then showing again means a click while the dialog is open
				// re-shows it rather than stacking a second one.
				if(dialogCalendarView.isShowing()) {
					dialogCalendarView.dismiss();
				}
				dialogCalendarView.show();
			}
		});
		setChecked(0);
	}

	/**
	 * The dialog is shown before its window content is replaced, so the DatePicker takes the place
	 * of the default alert layout; a selection toasts every chosen string, one per line (for a
	 * list ["a","b"] the text is "a\nb\n"), then closes the dialog.
	 */
	protected void showPickDate() {
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.show();
		DatePicker datePicker = new DatePicker(getActivity());
		datePicker.setOnDateSelected(new OnDateSelected() {

			@Override
			public void selected(List<String> date) {
				StringBuilder sb=new StringBuilder();
				for(String s:date){
					sb.append(s).append("\n");
				}
				Toast.makeText(getActivity(), sb.toString(), Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		});
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setContentView(datePicker, params);
		dialog.getWindow().setGravity(Gravity.CENTER);
	}
	/**
	 * Static, so it reports the last tab chosen through any instance; only index 3, the download
	 * tab, gives true.
	 */
	public static boolean isCurrentDownloadFragment() {
		return currentid == 3;
	}

	/**
	 * Tabs 0, 1 and 3 are each added on first use and only shown afterwards, which keeps their
	 * views and state; re-showing the page tab rebuilds its rows, and re-showing the download tab
	 * refreshes its list. commitAllowingStateLoss keeps a commit after the activity has saved its
	 * state from throwing.
	 */
	private void setChecked(int i) {
		transaction=fragmentManager.beginTransaction();
		if (i != 2) { // 往期是对话框，内容区保持不变
			hideAll(transaction);
		}
		switch (i) {
		case 0:
			if(pageFragment==null){
				pageFragment=new PaperPageFragment();
				transaction.add(R.id.fg_mian_content, pageFragment);
			}else{
				pageFragment.addPaperData();
				transaction.show(pageFragment);
			}
			break;
		case 1:
			if (paperCatalogFragment == null) {
				paperCatalogFragment = new PaperCatalogFragment();
				transaction.add(R.id.fg_mian_content, paperCatalogFragment);
			} else {
				transaction.show(paperCatalogFragment);
			}
			break;
		// This branch adds nothing to the transaction, so the commit below has no content change;
		// both the calendar dialog and the date picker open.
		case 2:
			if(dialogCalendarView.isShowing()) {
				dialogCalendarView.dismiss();
			}
			dialogCalendarView.show();
			showPickDate();
			break;
		case 3:
			if(paperDownloadFragment==null){
				paperDownloadFragment=new PaperDownloadFragment();
				transaction.add(R.id.fg_mian_content, paperDownloadFragment);
			}else{
				transaction.show(paperDownloadFragment);
				paperDownloadFragment.showDownloadList(isCurrentDownloadFragment());
			}
			break;
		default:
			break;
		}
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * The null checks are needed because each fragment exists only after its tab has been chosen
	 * once.
	 */
	private void hideAll(FragmentTransaction transaction) {
		if(paperCatalogFragment!=null){
			transaction.hide(paperCatalogFragment);
		}
		if (pageFragment != null) {
			transaction.hide(pageFragment);
		}
		if(paperDownloadFragment!=null){
			transaction.hide(paperDownloadFragment);
		}
	}
}
