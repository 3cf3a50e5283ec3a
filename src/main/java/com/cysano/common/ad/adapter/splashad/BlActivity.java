/*
 * Activity with no title bar that ignores the back key and passes itself to Oi.b once its window
 * is set up.
 */
package com.cysano.common.ad.adapter.splashad;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;

public class BlActivity extends Activity {

    /**
     * 禁用返回键
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content view is set, so this comes before
        // the Oi.b call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题

        Oi.b(this);
    }
}
