/*
 * Stand-in for the splash-ad SDK's entry class, which is not part of this app and is not rebuilt.
 * It shows no ad: it closes the splash screen at once, since that screen ignores the back key.
 */
package com.cysano.common.ad.adapter.splashad;

import android.app.Activity;

public class Oi {

    public static void b(Activity activity) {
        activity.finish();
    }
}
