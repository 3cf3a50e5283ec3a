package com.cysano.common.ad.adapter.splashad;

import static org.junit.Assert.assertTrue;

import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlActivityTest {

    @Test
    public void splashHasNoTitleAndTheAdStandInClosesIt() {
        BlActivity splash = Robolectric.buildActivity(BlActivity.class).setup().get();
        assertTrue(splash.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue(splash.isFinishing());
    }
}
