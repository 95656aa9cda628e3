/*
 * Background service that checks the account status once a minute. After an ACTION_START it runs
 * one thread that sends a Volley GET built from uid and IMEI. Any result code other than "0" posts
 * a notification that opens LoginActivity and calls App.clear. ACTION_STOP, sent by stopAction or
 * onDestroy, ends the thread by clearing isAvailable and interrupting it. The Volley queue uses
 * the static context that startAction or stopAction stores.
 */
package com.talravel.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talravel.R;
import com.talravel.activity.LoginActivity;
import com.talravel.app.App;
import com.talravel.bean.UpImeiBean;
import com.talravel.http.Url;
import com.talravel.http.VolleyTool;
import com.talravel.http.json.JsonUtil;
import com.talravel.utils.StringUtils;
import com.talravel.utils.Utils;

import org.json.JSONException;

public class PollingServicetest extends Service {

    private static final String TAG = "PollingServicetest";
    public static final String ACTION_START = "action_start";

    /**
     * Shared loop flag; it is cleared before a thread is interrupted and set again before a new
     * one starts.
     */
    public static boolean isAvailable = true;
    /**
     * Set only by startAction and stopAction; checkImei needs it for the request queue.
     */
    private static Context context;

    private String uid;
    private String imei;
    private UpImeiBean checkImei;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    public static final String ACTION_STOP = "action_stop";

    public static void startAction(Context c) {
        Intent i = new Intent();
        context = c;
        i.setClass(c, PollingServicetest.class);
        i.setAction(ACTION_START);
        c.startService(i);
    }

    public static void stopAction(Context c) {
        Intent i = new Intent();
        context = c;
        i.setClass(c, PollingServicetest.class);
        i.setAction(ACTION_STOP);
        // A stop also goes through startService, so it reaches onStartCommand; the service itself
        // is not stopped by it.
        c.startService(i);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "=================>>MyServiceCheckNews onstartcommend");
        getStart(intent);
        // If the system recreates the service it may pass a null intent; getStart then returns
        // early and no polling thread starts.
        return START_STICKY;
    }

    private boolean flag = true;

    private void getStart(Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (ACTION_START.equals(action)) {
            // The old thread is replaced; it also exits because mNotifiThread no longer points to
            // it, even after isAvailable becomes true again.
            if (mNotifiThread != null && mNotifiThread.isAlive()) {
                isAvailable = false;
                mNotifiThread.interrupt();
                mNotifiThread = null;
            }
            isAvailable = true;
            mNotifiThread = new NotifiThread();
            mNotifiThread.start();
        } else if (ACTION_STOP.equals(action)) {
            if (mNotifiThread != null && mNotifiThread.isAlive()) {
                isAvailable = false;
                mNotifiThread.interrupt();
                mNotifiThread = null;
            }
        }
    }

    class NotifiThread extends Thread {
        public void run() {
            // A thread keeps running only while polling is enabled and it is still the current
            // thread. An interrupt during sleep is caught, and then this condition is checked
            // again.
            while(isAvailable && mNotifiThread == this){
                try {

                    uid = App.getUid();
                    imei = Utils.getIMEI(getApplicationContext());
                    // With uid "-1" no request is sent for this round.
                    if(!"-1".equals(uid)){
                        checkNotificationFromServer();
                    }
                    // The request is asynchronous, so the minute is counted without waiting for
                    // the response.
                    Thread.sleep(1000 * 60);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initNotify(){
        // Code "11" picks the account-disabled message; any other code except "0" picks the
        // signed-in-elsewhere message.
        if(!"0".equals(checkImei.getCode())){
            // 获得通知消息的管理者
            NotificationManager nm = (NotificationManager) getApplicationContext() .getSystemService(NOTIFICATION_SERVICE);
            // 构造通知的内容
            String msg = "";
            if("11".equals(checkImei.getCode())){
                msg = "您的账号已被禁用";
            }else{
                msg = "您的账号已在其它客户端登录！";
            }
            Notification n = new Notification( R.drawable.icon, msg, System.currentTimeMillis());
            // 自动消失
            n.flags = Notification.FLAG_AUTO_CANCEL;

            // 点击通知时转移内容为内容Activity
            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The request code and the notification id are both R.string.app_name, so each new
            // notice replaces the previous one.
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), R.string.app_name, i, PendingIntent.FLAG_UPDATE_CURRENT);
            n.setLatestEventInfo(getApplicationContext(), getResources().getString(R.string.app_name),msg, contentIntent);
            // 把通知加给Manager
            nm.notify(R.string.app_name, n);

            App.clear();
        }
    }

    private NotificationManager mManager;
    private Notification mNotification;
    /**
     * volatile so the polling loop sees a replacement or a clear made from another thread.
     */
    private volatile NotifiThread mNotifiThread;

    @Override
    public void onDestroy() {
        Log.e(TAG, "=================>>MyServiceCheckNews ondestroy");
        // Goes through the same stop path as stopAction.
        getStart(new Intent(ACTION_STOP)); // 停止轮询线程
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }



    /**
     * 检测账号状态（是否被禁用或在其它客户端登录）
     */
    public void checkNotificationFromServer() {

        // Uses the uid and imei fields the polling thread set just before this call.
        String url = Url.getCheckImeiUrl(uid, imei);

        checkImei(url);

    }

    private void checkImei(String url) {
        final StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Empty responses and request errors are ignored, so the next check
                        // happens a minute later.
                        if (!StringUtils.isEmpty(response)) {

                            try {
                                getCheckImeiResult(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // Volley delivers onResponse on the main thread, so the parsing and the notification run
        // there.
        VolleyTool.getInstance(context).getmRequestQueue().add(stringRequest);
    }

    /**
     * 解析账号状态检测结果
     *
     * @param response
     * @throws JSONException
     */
    public void getCheckImeiResult(String response) throws JSONException {
        // Overwritten by each response; initNotify reads it right after.
        checkImei = JsonUtil.jsonToUpImeiBean(response);
        initNotify();
    }
}
