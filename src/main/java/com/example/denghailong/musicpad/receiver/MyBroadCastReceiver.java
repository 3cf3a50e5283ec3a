package com.example.denghailong.musicpad.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the board screen. Nothing registers this receiver or sends it a broadcast.
 */
public class MyBroadCastReceiver extends BroadcastReceiver {

    private static Activity activity;

    public static void setActivity(Activity activity) {
        MyBroadCastReceiver.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
