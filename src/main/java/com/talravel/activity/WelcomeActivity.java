/*
 * Shows the welcome layout, then decides whether to update the app or open the main screen. With
 * network, it fetches init data from the server with Volley and parses it in getResult. If the
 * response code is "0" and the server's appcode is above the installed version code, it shows a
 * progress dialog and runs UpdateManager on a background thread that has its own Looper. Every
 * other outcome (no network, request error, empty body, JSON failure, non-zero code, version not
 * newer) goes through initView to MainActivity.
 */
package com.talravel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talravel.R;
import com.talravel.bean.InitBean;
import com.talravel.http.Url;
import com.talravel.http.VolleyTool;
import com.talravel.http.json.JsonUtil;
import com.talravel.utils.IDialog;
import com.talravel.utils.StringUtils;
import com.talravel.utils.UpdateManager;
import com.talravel.widget.slidingactivity.IntentUtils;

import org.json.JSONException;

public class WelcomeActivity extends BaseActivity {

    /**
     * Server appcode parsed as a float; it stays -1 until getResult reaches the code "0" branch.
     */
    private float version = -1;
    InitBean initBean;
    private ImageView iv;
    private String apkUrl;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_welcome);
        findId();
        checkUpdate();
    }

    /**
     * Single exit to the main screen, reached by every non-update path; IntentUtils is handed a
     * 2000L argument along with the MainActivity intent.
     */
    private void initView() {
        Intent intent = new Intent(context, MainActivity.class);
        IntentUtils.startPreviewActivity(context, intent, 2000L, 0, true);

    }

    /**
     * Without network the init request is skipped entirely, so startup never waits on a request
     * that cannot succeed.
     */
    private void checkUpdate() {
        if (hasNetWork()) {
            String url = Url.getInitUrl();
            checkUpdate(url);
        } else {
            initView();
        }
    }

    /**
     * Empty bodies and request errors fall back to initView just as parse failures do, so startup
     * always continues.
     */
    private void checkUpdate(String url) {
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    try {

                        getResult(response);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        initView();
                    }
                } else {
                    initView();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                initView();
            }
        });

        // Queued on the shared queue from the VolleyTool singleton; the call returns at once and
        // the listeners run later.
        VolleyTool.getInstance(context).getmRequestQueue().add(stringRequest);
    }

    /**
     * Example: appcode "3" parses to 3.0; with an installed version code of 3, 3.0 <= 3 opens the
     * main screen, and with 2 it starts the update instead.
     */
    public void getResult(String result)
            throws JSONException {
        initBean = JsonUtil.jsonToInitBean(result);

        // Calling equals on the literal keeps a null code on the initView path instead of
        // throwing.
        if (!"0".equals(initBean.getCode())) {
            initView();
        } else {
            apkUrl = initBean.getUrl();
            version = Float.parseFloat(initBean.getAppcode());

            if (version <= UpdateManager.getVersionCode(context)) {

                initView();

            } else {
                // The dialog is shown on the calling thread before the background thread starts.
                IDialog.showDialog(context, "正在获取数据...");
                updateSoft(version, apkUrl);
            }
        }
    }

    /**
     * Created during construction, so it is bound to the main thread's looper; messages
     * UpdateManager sends to it are accepted and ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Looper.prepare lets code on this worker thread create Handlers, and Looper.loop blocks to
     * keep the thread serving them until its looper quits; apkUrl and url hold the same value when
     * called from getResult.
     */
    private void updateSoft(final float version, final String url) {
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                try {
                    UpdateManager updateManager = new UpdateManager(context, apkUrl, handler, 3000);
                    updateManager.checkUpdate(version, url, handler, 3000, 1);
                    Looper.loop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void findId() {
        iv = (ImageView) findViewById(R.id.iv_act_welcome);
    }

}
