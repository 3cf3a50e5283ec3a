package com.cysano.common.base;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Base of every screen. Each screen names the container that a banner would fill; it is asked for
 * once the screen's layout is set. The banner ad service is not part of this app, so the container
 * stays empty.
 */
public abstract class BaseActivity extends Activity {

    protected abstract ViewGroup getBannerViewContainer();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        getBannerViewContainer();
    }
}
