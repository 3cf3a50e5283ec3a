package com.example.denghailong.musicpad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.denghailong.musicpad.activity.MusicBoardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachButtonOpensItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.main_pad, R.id.main_board, R.id.main_music_style, R.id.main_record_list};
        Class<?>[] screens = {MakerActivity.class, MusicBoardActivity.class, MusicStyleListActivity.class,
                RecordScreenListActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
            assertEquals(false, screen.isFinishing());
        }
    }

    @Test
    public void rateButtonOpensThisAppsStorePage() {
        MakerActivity maker = Robolectric.buildActivity(MakerActivity.class).setup().get();
        maker.findViewById(R.id.rate_iv).performClick();
        Intent store = shadowOf(maker).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.denghailong.musicpad", store.getDataString());
    }
}
