/*
 * Drives a registration form: it checks the typed fields locally, requests an SMS verification
 * code, lets the user pick province, city and county from cascading list dialogs filled from
 * bundled JSON assets, and posts the registration. Volley listeners hide the progress bar and
 * either act on the parsed bean or show the server's message, with a code of "0" meaning success.
 * The SMS button starts a one-second Timer whose ticks reach the UI through the shared Handler,
 * which counts down a 120-second lockout. The code returned by the server is kept in a field and
 * must match the typed code before registering, so a code has to be requested first.
 */
package com.talravel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talravel.R;
import com.talravel.app.App;
import com.talravel.bean.CityBean;
import com.talravel.bean.CountyBean;
import com.talravel.bean.ProvinceBean;
import com.talravel.bean.UserBean;
import com.talravel.bean.UserVerifyCodeBean;
import com.talravel.http.FormPostRequest;
import com.talravel.http.Url;
import com.talravel.http.VolleyTool;
import com.talravel.http.json.JsonUtil;
import com.talravel.utils.FileUtils;
import com.talravel.utils.StringUtils;
import com.talravel.utils.Utils;
import com.talravel.view.CustomCityListViewDialog;
import com.talravel.view.CustomCountyListViewDialog;
import com.talravel.view.CustomProvinceListViewDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class UserRegistActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_regist, bt_act_regist_get_check_num,bt_act_regist_get_check_email;
	private EditText et_verification_code,et_verification_email, et_password, et_regist_phone, et_username,et_email,
			 et_address,et_password_ensure,tv_province,tv_city,tv_area,et_realname,et_zipcode;
	private RelativeLayout rl_act_regist_check_email,rl_province,rl_city,rl_county;
	/**
	 * province, city and county hold the chosen region IDs as strings, or null while nothing is
	 * selected; code_return and email_return hold the codes the server sent back.
	 */
	private String name, phone, password, confirmPassword, email, province, city, county,
			email_return,code_return,varifycode,varifyemail;
	private TextView tv_title;
	private ProgressBar mProgressBar;

	private Timer timer,timer2;
	private TimerTask task1,task2;
	/**
	 * Seconds left in each resend lockout; the Handler puts them back to 120 once they reach zero.
	 */
	private int count_down = 120,count_down2 = 120;
	
	/**
	 * Each list dialog and its item listener is created on first use and reused on every later
	 * opening.
	 */
	private CustomProvinceListViewDialog mCustomListViewDialog;
	private ProvinceOnItemClickListener mProvinceOnItemClickListener;
	private ProvinceBean provinceBean;
	private List<ProvinceBean> provinceBeans;
	
	private CustomCityListViewDialog mCustomCityListViewDialog;
	private CityOnItemClickListener mCityOnItemClickListener;
	private CityBean cityBean;
	private List<CityBean> cityBeans;
	
	private CustomCountyListViewDialog mCustomCountyListViewDialog;
	private CountyOnItemClickListener mCountyOnItemClickListener;
	private CountyBean countyBean;
	private List<CountyBean> countyBeans;
	
	private boolean mIsCity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_regist);

		App.getApp().addActivity(UserRegistActivity.this);
		// Views must be looked up before initView touches mProgressBar and the buttons.
		findId();
		initView();
	}

	private void initView() {
		mProgressBar.setVisibility(View.GONE);

		tv_title.setText("注册");
		btn_regist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendRegist();
			}
		});
		
		bt_act_regist_get_check_num.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The phone is checked for being empty, then Utils.validateNumber, then exactly 11
				// characters, in that order; only the first failure is reported.
				phone = et_regist_phone.getText().toString().trim();
				if (Utils.isEmpty(phone)) {
					Toast.makeText(context, R.string.penname_empty, Toast.LENGTH_LONG)
							.show();
				} else if (!Utils.validateNumber(phone)) {
					Toast.makeText(context, R.string.penname_error, Toast.LENGTH_LONG)
							.show();
				} else if (phone.length() != 11) {
					Toast.makeText(context, R.string.phone_length_error, Toast.LENGTH_LONG)
							.show();
				} else {
					// A daemon Timer fires MyTimerTask at once and then every second, so the
					// button shows 119 seconds right away while the request goes out. Type "1"
					// selects the SMS branch in getVerifyResult.
					timer = new Timer(true);  
			        task1 = new MyTimerTask();  
			        timer.schedule(task1, 0, 1000);  
					getVerify("1", phone, "");
				}
			}
		});
		
		bt_act_regist_get_check_email.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	/**
	 * The progress bar is shown only when a request is actually issued; without network a toast is
	 * shown instead.
	 */
	private void getVerify(String type,String mobile,String email) {
		if (hasNetWork()) {
			mProgressBar.setVisibility(View.VISIBLE);
			verify(Url.getCheckMsgUrl(type, mobile, email),type);
		} else {
			mProgressBar.setVisibility(View.GONE);
			showShortToast(getString(R.string.not_network));
		}
	}
	
	/**
	 * type is carried into the listener so the result handler knows whether the code went to a
	 * phone or an email. A Volley error only hides the progress bar and shows no message.
	 */
	private void verify(String url,final String type) {
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						if (!StringUtils.isEmpty(response)) {
							try {
								// A JSONException from parsing is printed and not passed on.
								getVerifyResult(response,type);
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
						mProgressBar.setVisibility(View.GONE);
					}
				});

		VolleyTool.getInstance(context).getmRequestQueue()
				.add(stringRequest);
	}

	/**
	 * A code of "0" is success; any other code shows the server's message text. Every type other
	 * than "1" takes the email branch.
	 */
	protected void getVerifyResult(String response,String type) throws JSONException {
		mProgressBar.setVisibility(View.GONE);
		UserVerifyCodeBean verifyCodeBean = JsonUtil
				.jsonToUserVerifyCodeBean(response);
		if ("0".equals(verifyCodeBean.getCode())) {
			if ("1".equals(type)) {
				// Kept so sendRegist can compare the typed code locally.
				code_return = verifyCodeBean.getNumber();
				showShortToast("验证码已发至您的手机，请查收");
			}else {
				email_return = verifyCodeBean.getNumber();
				showShortToast("验证码已发至您的邮箱，请查收");
			}
		} else {
			showShortToast(verifyCodeBean.getMessage());
		}
	}
	
	/**
	 * Validation is one else-if chain in form order: name, phone, password, confirmation, email,
	 * SMS code. The first failing check shows its toast, and nothing is sent.
	 */
	protected void sendRegist() {
		name = et_username.getText().toString().trim();
		phone = et_regist_phone.getText().toString().trim();
		password = et_password.getText().toString().trim();
		confirmPassword = et_password_ensure.getText().toString().trim();
		email = et_email.getText().toString().trim();
		varifycode = et_verification_code.getText().toString().trim();
		varifyemail = et_verification_email.getText().toString().trim();
		
		// Allows only CJK ideographs, ASCII letters and digits; with ^ and $, find() must match
		// the whole name. The empty name is caught by the first check.
		String nameRegex = "^[\u4e00-\u9fa5A-Za-z0-9]*$";
		Pattern p = Pattern.compile(nameRegex);
		Matcher m = p.matcher(name);
		
		
		String regex = "^[\\w.+-]+@([\\w-]+\\.)+(com|cn)$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(email);
		
		if (Utils.isEmpty(name)) {
			Toast.makeText(context, R.string.username_empty,
					Toast.LENGTH_LONG).show();
		} else if (!m.find()) {
			Toast.makeText(context, R.string.username_illegal,
					Toast.LENGTH_LONG).show();
		} else if (getStrLength(name)<6||getStrLength(name)>25) {
			Toast.makeText(context, R.string.username_length_error,
					Toast.LENGTH_LONG).show();
		} else if (Utils.isEmpty(phone)) {
			Toast.makeText(context, R.string.penname_empty,
					Toast.LENGTH_LONG).show();
		} else if (!Utils.validateNumber(phone)) {
			Toast.makeText(context, R.string.penname_error, Toast.LENGTH_LONG)
					.show();
		} else if (phone.length() != 11) {
			Toast.makeText(context, R.string.phone_length_error, Toast.LENGTH_LONG)
					.show();
		} else if (Utils.isEmpty(password)) {
			Toast.makeText(context, R.string.password_empty,
					Toast.LENGTH_LONG).show();
		} else if (getStrLength(password)<6||getStrLength(password)>16) {
			Toast.makeText(context, R.string.password_length_error,
					Toast.LENGTH_LONG).show();
		} else if (Utils.isEmpty(confirmPassword)) {
			Toast.makeText(context, R.string.password_identical,
					Toast.LENGTH_LONG).show();
		} else if (!password.equals(confirmPassword)) {
			Toast.makeText(context, R.string.password_identical,
					Toast.LENGTH_LONG).show();
		} else if (Utils.isEmpty(email)) {
			Toast.makeText(context, R.string.email_empty,
					Toast.LENGTH_LONG).show();
		} else if (!matcher.find()) {
			Toast.makeText(context, R.string.email_error, Toast.LENGTH_LONG)
					.show();
		} else if (Utils.isEmpty(varifycode)) {
			Toast.makeText(context, R.string.varify_error1, Toast.LENGTH_LONG)
					.show();
		} else if (!varifycode.equals(code_return)) {
			Toast.makeText(context, R.string.varify_error11, Toast.LENGTH_LONG)
					.show();
			et_verification_code.setText("");   
		}
		else {
			regist();
		}

	}
	
	private void regist() {
		if (hasNetWork()) {
			mProgressBar.setVisibility(View.VISIBLE);
			// Region values are the IDs set by the list listeners and are null when not chosen;
			// real name, address and zip code are read here without any check.
			regist(Url.getUserRegistUrl(phone, email, name, password, et_realname.getText().toString().trim(), et_address.getText().toString().trim(), 
					province, city, county, et_zipcode.getText().toString().trim(), varifycode));
		} else {
			mProgressBar.setVisibility(View.GONE);
			showShortToast(getString(R.string.not_network));
		}
	}
	
	private void regist(String url) {
		// Sent as a form POST through FormPostRequest; response and error handling mirror verify.
		StringRequest stringRequest = new FormPostRequest(url,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						if (!StringUtils.isEmpty(response)) {
							try {
								getRegistResult(response);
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
						mProgressBar.setVisibility(View.GONE);
					}
				});

		VolleyTool.getInstance(context).getmRequestQueue()
				.add(stringRequest);
	}
	
	public void getRegistResult(String response) throws JSONException {
		mProgressBar.setVisibility(View.GONE);
		UserBean userBean = JsonUtil.jsonToUserBean(response);
		// Success closes the form; otherwise the server message is shown and the form stays open
		// for correction.
		if ("0".equals(userBean.getCode())) {
			showShortToast(getString(R.string.regist_success));
			finish();
		} else {
			showShortToast(userBean.getMessage());
		}
	}


	public void doBack(View view) {
		finish();
	}

	private void findId() {
		btn_regist = (Button) findViewById(R.id.btn_regist);
		tv_title = (TextView) findViewById(R.id.title);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		et_verification_code = (EditText) findViewById(R.id.et_act_regist_check_num);
		et_verification_email = (EditText) findViewById(R.id.et_act_regist_check_email);
		et_password = (EditText) findViewById(R.id.et_act_regist_password);
		et_regist_phone = (EditText) findViewById(R.id.et_act_regist_phone);
		et_username = (EditText) findViewById(R.id.et_act_regist_username);
		et_email = (EditText) findViewById(R.id.et_act_regist_email);
		// Both the row layout and the text field inside it open the same picker, as mapped in
		// onClick.
		findViewById(R.id.rl_act_regist_province).setOnClickListener(this);
		findViewById(R.id.rl_act_regist_city).setOnClickListener(this);
		findViewById(R.id.rl_act_regist_area).setOnClickListener(this);
		et_realname = (EditText) findViewById(R.id.et_act_regist_realname);
		tv_province = (EditText) findViewById(R.id.tv_act_regist_province);
		tv_city = (EditText) findViewById(R.id.tv_act_regist_city);
		tv_area = (EditText) findViewById(R.id.tv_act_regist_area);
		tv_province.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		tv_area.setOnClickListener(this);
		et_address = (EditText) findViewById(R.id.et_act_regist_address);
		et_zipcode = (EditText) findViewById(R.id.et_act_regist_zipcode);
		et_password_ensure = (EditText) findViewById(R.id.et_act_regist_password_ensure);
		bt_act_regist_get_check_num = (Button) findViewById(R.id.bt_act_regist_get_check_num);
		bt_act_regist_get_check_email = (Button) findViewById(R.id.bt_act_regist_get_check_email);
		
		// The email code button and its row are hidden, so the form presents only the SMS code
		// path.
		bt_act_regist_get_check_email.setVisibility(View.GONE);
		
		rl_act_regist_check_email = (RelativeLayout) findViewById(R.id.rl_act_regist_check_email);
		rl_act_regist_check_email.setVisibility(View.GONE);
		
		tv_province.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		tv_area.setOnClickListener(this);
	}
	
	
	/**
	 * 获取字符串的长度，如果有中文，则每个中文字符计为2位
	 * 
	 * @param text
	 *            指定的字符串
	 * @return 字符串的长度
	 */
	public int getStrLength(String text) {
		// The pattern has no groups, so groupCount() is 0 and the inner loop adds exactly 1 per
		// ideograph on top of length(). For "中文ab": 2 matches plus length 4 gives 6.
		int count = 0;
		 
		String regEx = "[\\u4e00-\\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(text);
		while (m.find()) {
			for (int i = 0; i <= m.groupCount(); i++) {
				count = count + 1;
			}
		}
		return count + text.length();
	}
	
	public void province(){
		mProgressBar.setVisibility(View.VISIBLE);
		// province.json is read from assets on each opening, and the parsed list replaces
		// provinceBeans, which the item listener indexes into.
		String provinceStr = FileUtils.readAssets(context, "province.json");
		try {
			provinceBeans = JsonUtil.jsonToProvinceBean(provinceStr);
			mProgressBar.setVisibility(View.GONE);
			popProvinceWindow(provinceBeans);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void city(){
		// A city list needs the chosen province's ProID to filter city.json.
		if(provinceBean == null){
			showCustomToast("请输入省份");
		}else{
			mProgressBar.setVisibility(View.VISIBLE);
			String cityStr = FileUtils.readAssets(context, "city.json");
			try {
				cityBeans = JsonUtil.jsonToCityBean(cityStr,provinceBean.ProID);
				mProgressBar.setVisibility(View.GONE);
				popCityWindow(cityBeans);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void county(){
		// The county list needs both levels above it and is filtered by the chosen city's CityID.
		if(provinceBean == null){
			showCustomToast("请输入省份");
		}else if(cityBean == null){
			showCustomToast("请输入市");
		}else{
			mProgressBar.setVisibility(View.VISIBLE);
			String countyStr = FileUtils.readAssets(context, "county.json");
			try {
				countyBeans = JsonUtil.jsonToCountyBean(countyStr,cityBean.CityID);
				mProgressBar.setVisibility(View.GONE);
				popCountyWindow(countyBeans);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Row and text field ids map in pairs to the same picker.
		switch (v.getId()) {
		case R.id.rl_act_regist_province:
			province();
			break;
		case R.id.tv_act_regist_province:
			province();
			break;
		case R.id.rl_act_regist_city:
			city();
			break;
		case R.id.tv_act_regist_city:
			city();
			break;
		case R.id.rl_act_regist_area:
			county();
			break;
		case R.id.tv_act_regist_area:
			county();
			break;
		}
	}
	
	private void popProvinceWindow(List<ProvinceBean> provinceData) {
		initProvinceDialog();
		initProvinceListener();
		// The scale, gravity, offsets and animation style are passed as they stand to the dialog's
		// show.
		mCustomListViewDialog.show(provinceData, mProvinceOnItemClickListener, 1.0f, Gravity.BOTTOM, -100, -100,
				R.style.dialogWindowAnim);
	}
	
	private void popCityWindow(List<CityBean> cityData) {
		initCityDialog();
		initCityListener();
		mCustomCityListViewDialog.show(cityData, mCityOnItemClickListener, 1.0f, Gravity.BOTTOM, -100, -100,
				R.style.dialogWindowAnim);
	}
	
	private void popCountyWindow(List<CountyBean> countyData) {
		initCountyDialog();
		initCountyListener();
		mCustomCountyListViewDialog.show(countyData, mCountyOnItemClickListener, 1.0f, Gravity.BOTTOM, -100, -100,
				R.style.dialogWindowAnim);
	}
	
	private void initProvinceDialog() {
		// Lazy creation keeps a single dialog instance for the activity's lifetime.
		if (mCustomListViewDialog == null) {
			mCustomListViewDialog = new CustomProvinceListViewDialog(this);
			mCustomListViewDialog.setStyle(R.style.TranslucentDialog);
		}
	}
	
	private void initCityDialog() {
		if (mCustomCityListViewDialog == null) {
			mCustomCityListViewDialog = new CustomCityListViewDialog(this);
			mCustomCityListViewDialog.setStyle(R.style.TranslucentDialog);
		}
	}
	
	private void initCountyDialog() {
		if (mCustomCountyListViewDialog == null) {
			mCustomCountyListViewDialog = new CustomCountyListViewDialog(this);
			mCustomCountyListViewDialog.setStyle(R.style.TranslucentDialog);
		}
	}
	
	private void initProvinceListener() {
		if (mProvinceOnItemClickListener == null) {
			mProvinceOnItemClickListener = new ProvinceOnItemClickListener();
		}
	}
	
	private void initCityListener() {
		if (mCityOnItemClickListener == null) {
			mCityOnItemClickListener = new CityOnItemClickListener();
		}
	}
	
	private void initCountyListener() {
		if (mCountyOnItemClickListener == null) {
			mCountyOnItemClickListener = new CountyOnItemClickListener();
		}
	}
	
	/**
	 * Picking a province invalidates any city and county, clearing their beans, IDs and text so a
	 * city from an earlier province cannot be submitted.
	 */
	class ProvinceOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			provinceBean = provinceBeans.get(position);
			tv_province.setText(provinceBean.name);
			province = provinceBean.ProID+"";
			cityBean = null;
			countyBean = null;
			city = null;
			county = null;
			tv_city.setText("");
			tv_area.setText("");
			tv_city.setHint("请输入城市");
			tv_area.setHint("请输入区县");
		}
	}
	
	/**
	 * Picking a city clears only the county and leaves the province untouched.
	 */
	class CityOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			cityBean = cityBeans.get(position);
			tv_city.setText(cityBean.name);
			city = cityBean.CityID+"";
			tv_area.setText("");
			tv_area.setHint("请输入区县");
			countyBean = null;
			county = null;
		}
		
	}
	
	class CountyOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes countyBeans as last loaded, which is the list this dialog was shown
			// with.
			countyBean = countyBeans.get(position);
			tv_area.setText(countyBean.DisName);
			county = countyBean.Id+"";
		}
		
	}
	
	/**
	 * Runs on the Timer thread, so it only changes the counter and posts messages; the button
	 * itself is updated by handler. Message 5 is a tick and 6 marks the end of the countdown.
	 */
	public class MyTimerTask extends TimerTask{  
        @Override  
        public void run() {  
            // Starting at 120, the first 120 ticks send 5 down to 0 seconds left; the 121st tick
            // sends 6.
            if(count_down > 0){  
                count_down--;  
                Message tmsg = new Message();  
                tmsg.what=5;  
                handler.sendMessage(tmsg);  
            }else{  
                Message tmsg = new Message();  
                tmsg.what=6;  
                handler.sendMessage(tmsg);  
            }  
        }     
    };  
      
  
    /**
     * Created without a Looper argument, so it handles messages on the thread that constructs the
     * activity, where the buttons may be changed. Codes 5 and 6 drive the SMS button, 15 and 16
     * the email button.
     */
    private Handler handler =new Handler(){ 
        @Override  
        public void handleMessage(Message msg) {  
            switch(msg.what){  
            // setClickable(false) blocks further code requests while the countdown runs.
            case 5:// 更新倒计时  
        	   bt_act_regist_get_check_num.setText(count_down + "秒后重试");
        	   bt_act_regist_get_check_num.setClickable(false);
                break;  
            case 6:  
            	// The counter is reset so a later click starts again from 120; cancelling both the
            	// task and the timer ends the schedule, and the next click builds a new Timer.
            	count_down = 120;
        	   if(task1!=null){  
        		   task1.cancel();  
        	   }  
        	   if(timer!=null){  
        		   timer.cancel();  
        	   }  
        	   bt_act_regist_get_check_num.setText("获取验证码");
        	   bt_act_regist_get_check_num.setClickable(true);
               break;  
            case 15:// 更新倒计时  
            	bt_act_regist_get_check_email.setText(count_down2 + "秒后重试");
            	bt_act_regist_get_check_email.setClickable(false);
            	break;  
            case 16:  
            	count_down2 = 120;
            	if(task2!=null){  
            		task2.cancel();  
            	}  
            	if(timer2!=null){  
            		timer2.cancel();  
            	}  
            	bt_act_regist_get_check_email.setText("获取验证码");
            	bt_act_regist_get_check_email.setClickable(true);
            	break;  
            }  
        }  
    }; 
    
    /**
     * Same countdown as MyTimerTask but on count_down2, posting codes 15 and 16 for the email
     * button.
     */
    public class MyTimerTask2 extends TimerTask{  
        @Override  
        public void run() {  
            if(count_down2 > 0){  
                count_down2--;  
                Message tmsg = new Message();  
                tmsg.what=15;  
                handler.sendMessage(tmsg);  
            }else{  
                Message tmsg = new Message();  
                tmsg.what=16;  
                handler.sendMessage(tmsg);  
            }  
        }     
    };  
}
