/*
 * Checks the list of saved screen recordings. The test creates empty .mp4 files in MainActivity's
 * saving directory and gives each a duration through Robolectric's metadata shadow. It opens the
 * list from the main screen and checks each row's name, time label and duration. It then taps a
 * row and expects a preview of that file, and taps back. A second test leaves the duration out and
 * expects "00:00".
 */
package com.example.denghailong.musicpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.denghailong.musicpad.utils.TimerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecordScreenListActivityTest {

    @Test
    public void listsRecordingsLastListedFirstAndOpensThePreview() throws Exception {
        File dir = MainActivity.getSavingDir();
        assertTrue(dir.mkdirs());
        // Each name is "Screen-" followed by 13 digits, which a later check cuts out.
        for (String name : new String[]{"Screen-1500000000000.mp4", "Screen-1600000000000.mp4", "Screen-1700000000000.mp4"}) {
            File file = new File(dir, name);
            assertTrue(file.createNewFile());
            // The metadata is keyed by the file's path, so the list must query the retriever with
            // that exact path to see 65000 ms.
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        }
        // Taken before the list opens. Rows are expected in the reverse of this order, as listed[2
        // - i], not sorted by the numbers in the names.
        String[] listed = dir.list();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_record_list).performClick();
        RecordScreenListActivity recordings = Robolectric.buildActivity(RecordScreenListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        ListView list = recordings.findViewById(R.id.record_screen_listview);
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            String name = listed[2 - i];
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(name, ((TextView) row.findViewById(R.id.local_listview_item_title)).getText().toString());
            // substring(7, 20) skips the 7 characters of "Screen-" and keeps the 13 digits, e.g.
            // "1500000000000". The row's second line must equal TimerUtils.getStrTime of them.
            assertEquals(TimerUtils.getStrTime(name.substring(7, 20)),
                    ((TextView) row.findViewById(R.id.local_listview_item_singer)).getText().toString());
            // 65000 ms is 65 s, which is 1 minute 5 seconds, shown as "01:05".
            assertEquals("01:05", ((TextView) row.findViewById(R.id.select_timer)).getText().toString());
        }

        // Row 0 is the last file in listed, so the preview must get the path of listed[2].
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent preview = shadowOf(recordings).getNextStartedActivity();
        assertEquals(VideoPreViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(new File(dir, listed[2]).getPath(), preview.getStringExtra("videoFilePath"));

        recordings.findViewById(R.id.record_screen_back).performClick();
        assertTrue(recordings.isFinishing());
    }

    @Test
    public void aRecordingWithoutDurationIsListedWithNone() throws Exception {
        File dir = MainActivity.getSavingDir();
        assertTrue(dir.mkdirs());
        assertTrue(new File(dir, "Screen-1500000000000.mp4").createNewFile());
        // Built without an intent and with no metadata registered for the file, so the duration
        // lookup finds nothing.
        ListView list = Robolectric.buildActivity(RecordScreenListActivity.class).setup().get()
                .findViewById(R.id.record_screen_listview);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("00:00", ((TextView) row.findViewById(R.id.select_timer)).getText().toString());
    }
}
