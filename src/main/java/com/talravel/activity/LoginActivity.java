/*
 * Signs a user in with a username, password and the device IMEI, and stores the result in the
 * global App state. A click on the login button runs the input and network checks and sends a form
 * POST through the shared Volley queue. getLoginResult parses the reply: code "0" saves the user
 * id, name and reading date ranges, starts the polling service and closes the screen. Code "7"
 * opens a dialog that can send the user id and IMEI to a second URL. getUpImeiResult handles that
 * reply and reuses the userBean field kept from the first login.
 */
package com.talravel.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talravel.R;
import com.talravel.app.App;
import com.talravel.bean.UpImeiBean;
import com.talravel.bean.UserBean;
import com.talravel.bean.UserReadDate;
import com.talravel.http.FormPostRequest;
import com.talravel.http.Url;
import com.talravel.http.VolleyTool;
import com.talravel.http.json.JsonUtil;
import com.talravel.paper.db.DatabaseService;
import com.talravel.service.PollingServicetest;
import com.talravel.utils.StringUtils;
import com.talravel.utils.Utils;

import org.json.JSONException;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Appended to the log label, so failures appear as "Fail::Tag_Login".
	 */
	private String tag = "Tag_Login";

	private EditText et_act_login_password;
	private Button btn_act_login_regist,btn_act_login_login;
	private EditText et_act_login_username;
	private TextView tv_act_login_user_order;
	private TextView tv_act_login_forget_pwd;
	private Button btn_act_login_activate;
    private ProgressBar mProgressBar;

	private String username;
	private String pwd;
    /**
     * Holds the most recent parsed login reply. The re-login dialog and getUpImeiResult read it
     * again, so it must already be set by getLoginResult before that path runs.
     */
    UserBean userBean;
    private DatabaseService mDatabaseService;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		App.getApp().addActivity(this);
		findId();
		initView();
	}

	private void initView() {
        mDatabaseService = new DatabaseService(this);

		btn_act_login_login.setOnClickListener(this);
		btn_act_login_regist.setOnClickListener(this);
		btn_act_login_activate.setOnClickListener(this);
		tv_act_login_forget_pwd.setOnClickListener(this);
		tv_act_login_user_order.setOnClickListener(this);
        // The spinner stays hidden until a request is actually sent.
        mProgressBar.setVisibility(View.GONE);
	}

	private void findId() {
		et_act_login_password = (EditText) findViewById(R.id.et_act_login_password);
		btn_act_login_regist = (Button) findViewById(R.id.btn_act_login_regist);
		et_act_login_username = (EditText) findViewById(R.id.et_act_login_username);
		btn_act_login_login = (Button) findViewById(R.id.btn_act_login_login);
		tv_act_login_user_order = (TextView) findViewById(R.id.tv_act_login_user_order);
		tv_act_login_forget_pwd = (TextView) findViewById(R.id.tv_act_login_forget_pwd);
		btn_act_login_activate = (Button) findViewById(R.id.btn_act_login_activate);
        mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_act_login_login:
			//登录
			login();
			break;
		case R.id.btn_act_login_regist:
			//注册
			openActivity(UserRegistActivity.class);
			
			break;
		case R.id.btn_act_login_activate:
			//激活
			openActivity(UserActivateActivity.class);
			break;
		case R.id.tv_act_login_forget_pwd:
			//找回密码
			openActivity(UserFindPwdActivity.class);
			break;
		default:
			break;
		}
	}
	
	private void login() {
		// Both inputs are trimmed, so text made only of spaces becomes empty and is rejected by
		// the checks below.
		username = et_act_login_username.getText().toString().trim();
		pwd = et_act_login_password.getText().toString().trim();
		if(StringUtils.isEmpty(username)) {
			showShortToast(getString(R.string.login_username_empty));
		} else if(StringUtils.isEmpty(pwd)) {
			showShortToast(getString(R.string.login_pwd_empty));
		} else {
			// Without a network no request is queued and the spinner stays hidden, so the user
			// sees only the toast.
			if(hasNetWork()) {
                mProgressBar.setVisibility(View.VISIBLE);
				// The URL carries the credentials and the device IMEI, and the overloaded
				// login(String) posts it.
				String command = Url.getLoginLoginUrl(username, pwd, Utils.getIMEI(context));
				login(command);
			} else {
                mProgressBar.setVisibility(View.GONE);
				showShortToast(getString(R.string.not_network));
			}
		}
	}
	
	private void login(String url) {
		// Volley delivers these callbacks on the main thread, which is why they can touch views
		// and show toasts directly.
		StringRequest stringRequest = new FormPostRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if(!StringUtils.isEmpty(response)) {
					try {
                        getLoginResult(response);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// An empty body counts as a server error, and the spinner is hidden here
					// because getLoginResult is not reached.
					showShortToast(getString(R.string.server_error));
                    mProgressBar.setVisibility(View.GONE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network or HTTP failures are only logged. The user sees the spinner vanish but
				// gets no message.
				Log.e("Fail::"+tag, error.toString());
                mProgressBar.setVisibility(View.GONE);
			}
		});

		VolleyTool.getInstance(context).getmRequestQueue().add(stringRequest);
	}

    private void upImeiLogin(String url){
        // This constructor takes just the URL and listeners, so Volley sends it as a GET, unlike
        // the form POST used for login.
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(!StringUtils.isEmpty(response)) {
                    try {
                        getUpImeiResult(response);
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
                Log.e("Fail::"+tag, error.toString());
                mProgressBar.setVisibility(View.GONE);
            }
        });
        VolleyTool.getInstance(context).getmRequestQueue().add(stringRequest);

    }
	public void getLoginResult(String response) throws JSONException {
        mProgressBar.setVisibility(View.GONE);
		userBean = JsonUtil.jsonToUserBean(response);
		// Code "0" means success and "7" means a re-login is needed. Any other code shows the
		// server's message as a toast.
		if("0".equals(userBean.getCode())) {
            App.setUid(userBean.getUserId());
            Log.e("登录uid=",App.getUid());
            App.setUname(userBean.getUsername());
            // Each range i is stored under "starttime"+i and "endtime"+i. For example, two ranges
            // give the keys starttime0/endtime0 and starttime1/endtime1 with a count of 2, so
            // readers loop from 0 to count-1.
            int readcount = userBean.getReadDates().size();
            App.setReadCount(readcount);
            if(userBean.getReadDates() != null && readcount >0){
                for (int i = 0; i <readcount ; i++) {
                    App.setReadStart("starttime"+i, ((UserReadDate) userBean.getReadDates().get(i)).getBeginDate());
                    App.setReadEnd("endtime"+i,((UserReadDate) userBean.getReadDates().get(i)).getEndDate());
                }
            }

            // The polling service starts only after the user id and read dates are in App, then
            // finish returns to the previous screen.
            startCheckService();
            showShortToast(getString(R.string.login_success));
            finish();
		} else if("7".equals(userBean.getCode())){
            showLoginAgain();
        } else {
			showShortToast(userBean.getMessage());
		}
	}

    /**
     * Only the code and message come from this reply. The user id, name and dates saved on success
     * all come from the earlier userBean.
     */
    public void getUpImeiResult(String response) throws JSONException {
        mProgressBar.setVisibility(View.GONE);
        UpImeiBean upImeiBean = JsonUtil.jsonToUpImeiBean(response);
        if("0".equals(upImeiBean.getCode())) {
            App.setUid(userBean.getUserId());
            App.setUname(userBean.getUsername());
            int readcount = userBean.getReadDates().size();
            App.setReadCount(readcount);
            if(userBean.getReadDates() != null && readcount >0){
                for (int i = 0; i <readcount ; i++) {
                    App.setReadStart("starttime"+i, ((UserReadDate) userBean.getReadDates().get(i)).getBeginDate());
                    App.setReadEnd("endtime"+i,((UserReadDate) userBean.getReadDates().get(i)).getEndDate());
                }
            }

            startCheckService();
            showShortToast(getString(R.string.login_success));
            finish();
        } else {
            showShortToast(upImeiBean.getMessage());
        }
    }

    /***
     * 启动轮询服务
     */
    protected void startCheckService() {
        PollingServicetest.startAction(context);
    }


    private void showLoginAgain() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.prompt);
        builder.setMessage(R.string.login_need_again);
        builder.setPositiveButton(R.string.login_again, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // userBean still holds the code "7" reply, and its user id identifies the account
                // to re-bind.
                upImei(userBean.getUserId(),Utils.getIMEI(context));
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.login_cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }
    public void upImei(String uid,String imei){
        // The IMEI is always read again from the device here.
        imei = Utils.getIMEI(context);
        // With an empty user id a long toast is shown and nothing is sent.
        if (Utils.isEmpty(uid)){
            Toast.makeText(context, R.string.login_uid_null, Toast.LENGTH_LONG).show();
        }else {
            up(uid,imei);
        }
    }
    private void up(String uid,String imei){
            if (hasNetWork()){
                mProgressBar.setVisibility(View.VISIBLE);
                // Builds the re-login URL from the user id and IMEI. upImeiLogin sends it, and
                // getUpImeiResult handles the reply.
                String command = Url.getLoginUpLoginUrl(uid,imei);
                upImeiLogin(command);
            }else {
                mProgressBar.setVisibility(View.GONE);
                showShortToast(getString(R.string.not_network));
            }

    }
	

}
