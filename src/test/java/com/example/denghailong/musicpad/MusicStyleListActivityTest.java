/*
 * Checks the music style picker as reached from the main screen. A helper opens MainActivity, taps
 * its style entry and builds the picker from the intent that tap started. The first test checks
 * the six rows, taps one, then checks the saved preference, the result and that the picker
 * finishes. It then opens the picker again and expects that style's row to be checked. The second
 * test checks that the back button closes the picker.
 */
package com.example.denghailong.musicpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicStyleListActivityTest {

    /**
     * Goes through MainActivity's click instead of building an intent by hand, so the picker gets
     * exactly the intent the app sends.
     */
    private MusicStyleListActivity openFromLauncher() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_music_style).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(MusicStyleListActivity.class, intent).setup().get();
    }

    /**
     * A null convertView makes the adapter build a new row each call, so the row shows the
     * adapter's current state.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void tapSavesTheStyleReturnsItAndChecksItNextTime() {
        MusicStyleListActivity styles = openFromLauncher();
        ListView list = styles.findViewById(R.id.listView);
        String[] titles = {"Bass", "Lead", "Drum", "Loop", "Bass&Lead", "Bass&Lead&Drum"};
        int[] images = {R.drawable.six_bass, R.drawable.six_lead, R.drawable.six_drun, R.drawable.six_loop,
                R.drawable.six_bass_lead, R.drawable.six_bass_drum_lead};
        assertEquals(6, list.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            View row = row(list, i);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
            assertEquals(images[i], shadowOf(((ImageView) row.findViewById(R.id.bei_jin)).getDrawable()).getCreatedFromResId());
            assertEquals(View.INVISIBLE, row.findViewById(R.id.image).getVisibility());
        }

        // Tapping position 2 ("Drum") stores index 3, one more than the position, while the
        // returned currentIndex extra is the position itself.
        list.performItemClick(row(list, 2), 2, 2);
        assertEquals(3, styles.getSharedPreferences("music_style", Context.MODE_PRIVATE).getInt("index", 0));
        assertEquals(1001, shadowOf(styles).getResultCode());
        assertEquals(2, shadowOf(styles).getResultIntent().getIntExtra("currentIndex", -1));
        assertTrue(styles.isFinishing());

        // A fresh picker reads the stored index back, so only row 2 shows its check image.
        ListView again = openFromLauncher().findViewById(R.id.listView);
        assertEquals(View.VISIBLE, row(again, 2).findViewById(R.id.image).getVisibility());
        assertEquals(View.INVISIBLE, row(again, 1).findViewById(R.id.image).getVisibility());
    }

    @Test
    public void backButtonCloses() {
        MusicStyleListActivity styles = openFromLauncher();
        styles.findViewById(R.id.backButton).performClick();
        assertTrue(styles.isFinishing());
    }
}
