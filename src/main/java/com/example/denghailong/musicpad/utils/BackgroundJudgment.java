package com.example.denghailong.musicpad.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether one of the app's own screens is in front. A screen's onStop asks it: while another
 * screen of the app has been resumed the answer is true, once the app has left the front it is
 * false.
 */
public class BackgroundJudgment implements Application.ActivityLifecycleCallbacks {

    public static final BackgroundJudgment backgroundJudgment = new BackgroundJudgment();

    private Activity frontActivity;

    public boolean isJudgment() {
        return frontActivity != null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        frontActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (frontActivity == activity) {
            frontActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
