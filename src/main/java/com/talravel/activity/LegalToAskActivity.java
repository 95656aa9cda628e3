/*
 * Screen for submitting a legal question with a title and a body. onCreate loads the layout,
 * registers the activity with App, binds the views and then wires listeners in initView. Tapping
 * submit runs submitLegal, which checks the input and the network, shows the progress bar and
 * sends the question through a Volley StringRequest. The callback parses the reply: code "0" shows
 * a success toast and closes the screen, and any other code shows the server's message. Tapping
 * the background layout hides the soft keyboard.
 */
package com.talravel.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talravel.R;
import com.talravel.app.App;
import com.talravel.bean.LegalToAskResultBean;
import com.talravel.http.Url;
import com.talravel.http.VolleyTool;
import com.talravel.http.json.JsonUtil;
import com.talravel.utils.StringUtils;

import org.json.JSONException;

/**
 * @description 在线问法--发起问法
 */

public class LegalToAskActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used only as the prefix of the error log in the failure listener.
     */
    private String tag = "Tag_Legal_Toask";

    private TextView title_titlebar;
    private EditText et_title;
    private EditText et_content;
    private Button bt_submit;
    private RelativeLayout rl;
    private ProgressBar mProgressBar;

    /**
     * Read once in initView from App and reused for every submission from this screen.
     */
    private String uid;
    private String title;
    private String content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_legal_toask);
        App.getApp().addActivity(this);
        findId();
        // findId must run first because initView dereferences the bound views.
        initView();
    }

    private void initView() {
        title_titlebar.setText(getString(R.string.legal_toask));
        uid = App.getUid();
        bt_submit.setOnClickListener(this);
        rl.setOnClickListener(this);
        // Hidden at start; it becomes visible only after validation passes and a request is sent.
        mProgressBar.setVisibility(View.GONE);
    }

    private void findId() {
        title_titlebar = (TextView) findViewById(R.id.title);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        et_title = (EditText) findViewById(R.id.et_legal_toask_title);
        et_content = (EditText) findViewById(R.id.et_legal_toask_content);
        bt_submit = (Button) findViewById(R.id.btn_legal_toask_submit);
        rl = (RelativeLayout) findViewById(R.id.rl_act_legal_toask);
    }

    private void submitLegal() {
        // Both inputs are trimmed, so whitespace-only text counts as empty. The title is checked
        // first, so at most one toast appears per tap.
        title = et_title.getText().toString().trim();
        content = et_content.getText().toString().trim();
        if (StringUtils.isEmpty(title)) {
            showShortToast(getString(R.string.title_empty));
        } else if (StringUtils.isEmpty(content)) {
            showShortToast(getString(R.string.content_empty));
        } else {
            if (hasNetWork()) {
                mProgressBar.setVisibility(View.VISIBLE);
                // uid, title and content are all carried in the URL. StringRequest's url-only
                // constructor makes Volley send a GET.
                String command = Url.getLegalToAskSubmitUrl(uid, title, content);
                submit(command);
            } else {
                mProgressBar.setVisibility(View.GONE);
                showShortToast(getString(R.string.not_network));
            }
        }
    }

    private void submit(String url) {
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("Success::提交评论", response);
                // An empty body gets a server-error toast instead of being parsed.
                if (!StringUtils.isEmpty(response)) {
                    try {
                        getLegalToAskSubmitResult(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    showShortToast(getString(R.string.server_error));
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Fail::" + tag, error.toString());
                mProgressBar.setVisibility(View.GONE);
            }
        });

        stringRequest.setTag(NewsDetailActivity.class.getSimpleName());
        VolleyTool.getInstance(context).getmRequestQueue().add(stringRequest);
    }


    public void getLegalToAskSubmitResult(String response) throws JSONException {
        // The progress bar is hidden before parsing, so it is cleared whatever code comes back.
        mProgressBar.setVisibility(View.GONE);
        LegalToAskResultBean legalToAskResultBean = JsonUtil.jsonToLegalToAskResultBean(response);
        // The code is compared as the string "0", and "0".equals keeps a null code from throwing.
        if ("0".equals(legalToAskResultBean.getCode())) {
            showShortToast(getString(R.string.legal_toask_submit_success));
            LegalToAskActivity.this.finish();
        } else {
            showShortToast(legalToAskResultBean.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_legal_toask_submit:
                submitLegal();
                break;
            case R.id.rl_act_legal_toask:
                //隐藏软件盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                et_title.setCursorVisible(true);
                et_content.setCursorVisible(true);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
        }
    }

    @Override
    public void doBack(View view) {
        // Closes the screen without submitting, discarding anything typed.
        LegalToAskActivity.this.finish();
    }

}
