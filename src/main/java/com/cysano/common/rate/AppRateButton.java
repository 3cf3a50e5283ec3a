package com.cysano.common.rate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Rate button: a tap opens this app's page in the store app.
 */
public class AppRateButton extends ImageView implements View.OnClickListener {

    private Activity attachedActivity;

    public AppRateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setAttachedActivity(Activity activity) {
        this.attachedActivity = activity;
    }

    @Override
    public void onClick(View v) {
        Uri uri = Uri.parse("market://details?id=" + attachedActivity.getPackageName());
        attachedActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
