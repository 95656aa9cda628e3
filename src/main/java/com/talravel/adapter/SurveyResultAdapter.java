/*
 * Shows survey results: each question's title is followed by one line per answer with its text,
 * its vote count and a progress bar. The bar shows that count as a whole-number percentage of
 * number, the total number of votes. Rows are inflated new on every call, and the answer lines are
 * rebuilt each time. drawables supplies the bar style by answer index.
 */
package com.talravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talravel.R;
import com.talravel.bean.SurveyAnswerListBean;
import com.talravel.bean.SurveyQuestionListBean;

import java.util.ArrayList;

public class SurveyResultAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<SurveyQuestionListBean> list;
	private String number;
	private ArrayList<Integer> drawables;
	
	
	public SurveyResultAdapter(Context context,
			ArrayList<SurveyQuestionListBean> list, String number,
			ArrayList<Integer> drawables) {
		super();
		this.context = context;
		this.list = list;
		this.number = number;
		this.drawables = drawables;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SurveyQuestionListBean listBean = list.get(position);
		View view = LayoutInflater.from(context).inflate(R.layout.item_survey_result, null);
		
		HoldView holdView = new HoldView();
		
		holdView.text = (TextView) view.findViewById(R.id.tv_question_title);
		holdView.ll = (LinearLayout) view.findViewById(R.id.ll_wenjuan_result);
		
		
		holdView.text.setText(listBean.getQuestion());
		ArrayList<SurveyAnswerListBean> answerList = listBean.getAnswerList();
		int count = answerList.size();
		holdView.ll.removeAllViews();
		
		
		for (int i = 0; i < count; i++) {
			SurveyAnswerListBean answerBean = answerList.get(i);
			View newView = LayoutInflater.from(context).inflate(R.layout.item_survey_result_item, null);
			
			TextView tv_title = (TextView)newView.findViewById(R.id.tv_vote_result_item_option);
			TextView tv_number = (TextView)newView.findViewById(R.id.tv_vote_result_item_number);
			ProgressBar pb = (ProgressBar) newView.findViewById(R.id.pb_vote_result_item);
			
			tv_title.setText(answerBean.getAnswer());
			tv_number.setText(answerBean.getCount());
			
			// A max of 100 lets the progress value be the percentage itself.
			pb.setMax(100);
			// The count and the total arrive as strings and are parsed, so non-numeric text throws
			// NumberFormatException.
			int answerCount = Integer.parseInt(answerBean.getCount());
			int total = Integer.parseInt(number);
			// A total of 0 becomes 1 so the division cannot fail; every count is then multiplied
			// by 100.
			if(total==0){
				total=1;
			}
			// This is integer division before widening to float, so 7 votes out of 30 gives 700/30
			// = 23, not 23.33.
			float percent = answerCount*100/total;
			// Answers past the end of the drawable list fall back to its second entry, so that
			// list needs at least two items once an index overflows.
			if(i>=drawables.size()){
				pb.setProgressDrawable(context.getResources().getDrawable(drawables.get(1)));
			}else{
				pb.setProgressDrawable(context.getResources().getDrawable(drawables.get(i)));
			}
			// A zero share is drawn as 1 so that a sliver of the bar stays visible.
			if(percent==0){
				pb.setProgress(1);
			}else{
				pb.setProgress((int)percent);				
			}
			holdView.ll.addView(newView);
		}
				
		return view;
	}
	
	class HoldView{
		TextView text;
		LinearLayout ll;
	}

}
