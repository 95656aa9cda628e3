/*
 * When the device finishes booting, starts the polling service through
 * PollingServicetest.startAction, and on shutdown stops it with stopService; other actions are
 * ignored.
 */
package com.talravel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PollingBroadCast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, PollingServicetest.class);
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            PollingServicetest.startAction(context);
        } else if (intent.getAction().equals("android.intent.action.ACTION_SHUTDOWN")) {
            context.stopService(serviceIntent);
        }
    }
}
