/*
 * Shows each survey question as a title above a radio group built from its answer list, and
 * records which answer the user picks in each row. choiceMap keeps the checked answer index per
 * position so that a redrawn row shows the same pick. ansMap keeps the chosen answer's aid, parsed
 * as an int. Both maps start at -1 for every position. Each getView call builds the buttons,
 * restores the saved pick, and only then attaches the listener that writes the bean and both maps.
 */
package com.talravel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talravel.R;
import com.talravel.bean.SurveyAnswerListBean;
import com.talravel.bean.SurveyQuestionListBean;

import java.util.ArrayList;
import java.util.HashMap;

public class SurveyAnswerAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<SurveyQuestionListBean> list;
	private boolean flag;
	private HashMap<Integer,Integer> choiceMap;//按照position封装，选了哪个选项
	private HashMap<Integer,Integer> ansMap;//封装的最后选择结果
		
	
	public SurveyAnswerAdapter(Context context,
			ArrayList<SurveyQuestionListBean> list, boolean flag) {
		super();
		this.context = context;
		this.list = list;
		this.flag = flag;
		// Every position gets -1 (no choice) here, because getView unboxes choiceMap.get(position)
		// and would fail on a missing entry.
		choiceMap = new HashMap<Integer, Integer>();
		ansMap = new HashMap<Integer, Integer>();
		for(int i=0;i<list.size();i++){
			ansMap.put(i, -1);
		}
		for(int i=0;i<list.size();i++){
			choiceMap.put(i , -1);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the question bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SurveyQuestionListBean listBean = list.get(position);
		// A new row is inflated on every call and convertView is ignored, so each group gets only
		// this position's buttons and listener.
		View view = LayoutInflater.from(context).inflate(R.layout.item_survey_question, null);
		
		HoldView holdView = new HoldView();
		
		holdView.text = (TextView) view.findViewById(R.id.tv_question_title);
		holdView.group = (RadioGroup) view.findViewById(R.id.answerGroup);
		
		
		holdView.text.setText(listBean.getQuestion());
		ArrayList<SurveyAnswerListBean> answerList = listBean.getAnswerList();
		int count = answerList.size();
		holdView.group.removeAllViews();
		
		// -1 leaves every button unchecked; a stored 2 checks the third answer.
		int cho = choiceMap.get(position);
		for (int i = 0; i < count; i++) {
			SurveyAnswerListBean answerBean = answerList.get(i);
			RadioButton rb = new RadioButton(context);
			rb.setText(answerBean.getAnswer());
			rb.setTextColor(Color.BLACK);
			rb.setTextSize(18.0f);
			// The button id equals the answer's index, so checkedId in the listener indexes
			// answerList directly.
			rb.setId(i);
			if(cho!=-1){
				if(cho==i){
					rb.setChecked(true);
				}
			}
			holdView.group.addView(rb);
		}
		
		// Set after the saved choice is checked, so restoring a pick does not run this listener
		// again.
		holdView.group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				listBean.setAnswer(listBean.getAnswerList().get(checkedId).getAid());
				choiceMap.put(position , checkedId);
				// Integer.parseInt throws NumberFormatException if the aid is not numeric.
				ansMap.put(position , Integer.parseInt(listBean.getAnswerList().get(checkedId).getAid()));
			}
			
		});
				
		return view;
	}
	
	class HoldView{
		TextView text;
		RadioGroup group;
	}

}
