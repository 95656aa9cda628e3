/*
 * Shows one clue passed in through the intent under the key "cluebean" and links it to two
 * follow-up screens. onCreate sets the layout, registers the activity with App, binds views in
 * findId, then fills and wires them in initView, so findId must run first or the view fields are
 * still null. Tapping the comment-edit area forwards the same clue to ClueToSupplyActivity.
 * Tapping the reply count wraps the clue's id and title in a NewsBean and opens
 * NewsCommentActivity with type "3".
 */
package com.talravel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talravel.R;
import com.talravel.app.App;
import com.talravel.bean.ClueBean;
import com.talravel.bean.NewsBean;

/**
 * 线索详情界面
 * 
 */
public class ClueDetailActivity extends BaseActivity {

	private TextView tv_title, tv_content, tv_num, tv_name, tv_time;
	private ClueBean clueBean;
	private ImageView iv_back;
	private RelativeLayout rl_layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_clue_detail);
		App.getApp().addActivity(this);
		findId();
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		// getSerializableExtra returns null when the extra is absent, and the setText calls below
		// would then throw.
		clueBean = (ClueBean) getIntent().getSerializableExtra("cluebean");
		tv_title.setText(clueBean.getTitle());
		tv_content.setText(clueBean.getContent());
		tv_num.setText(clueBean.getCommentNum());
		tv_time.setText(clueBean.getAddTime());
		tv_name.setText(clueBean.getName());
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rl_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterClueToPublish(clueBean);
			}
		});
		tv_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterCommentActivity(clueBean);
			}
		});
	}

	/**
	 * 进入线索提供界面
	 * 
	 * @param clueBean
	 */
	private void enterClueToPublish(ClueBean clueBean) {
		Bundle bundle = new Bundle();
		// Reuses the same "cluebean" key this screen reads, handing the bean on to the next
		// screen.
		bundle.putSerializable("cluebean", clueBean);
		openActivity(ClueToSupplyActivity.class, bundle, 0, false);
	}
	
	/**
	 * 进入评论页面
	 * 
	 * @param clueBean
	 */
	private void enterCommentActivity(ClueBean clueBean) {
		// Only the id and title are copied, so the comment screen receives a minimal NewsBean
		// instead of the clue itself.
		NewsBean newsBean = new NewsBean();
		newsBean.setId(clueBean.getId());
		newsBean.setTitle(clueBean.getTitle());
		Bundle bundle = new Bundle();
		bundle.putSerializable("newsbean", newsBean);
		bundle.putString("type", "3");
		openActivity(NewsCommentActivity.class, bundle, 0, false);
		// Called right after openActivity so the custom animation applies to that launch.
		overridePendingTransition(R.anim.push_left_out, R.anim.push_right_out);
	}

	private void findId() {
		tv_title = (TextView) findViewById(R.id.title_act_clue_detail);
		tv_content = (TextView) findViewById(R.id.content_act_clue_detail);
		tv_num = (TextView) findViewById(R.id.tv_clue_detail_reply_num);
		tv_time = (TextView) findViewById(R.id.tv_asker_time_detail);
		tv_name = (TextView) findViewById(R.id.tv_asker_name);
		iv_back = (ImageView) findViewById(R.id.iv_act_clue_detail_back);
		rl_layout = (RelativeLayout) findViewById(R.id.rl_clue_detail_comment_edit_layout);
	}
}
