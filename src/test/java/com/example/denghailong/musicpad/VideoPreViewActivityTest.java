/*
 * Checks the video preview screen, opened with a videoFilePath extra. One test checks that the
 * preview plays the path, inserts it into the media store with a toast, shares it through a
 * chooser, and finishes on back. A second test uses a provider that refuses the insert and expects
 * no toast. A third passes a null path and expects nothing to play, save or share. The fake
 * providers are registered under the "media" authority, so the activity's MediaStore inserts reach
 * them. Their static fields hand the values inserted back to the test.
 */
package com.example.denghailong.musicpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoPreViewActivityTest {

    /** The device's media store, which takes the DATA column that Robolectric's own refuses. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance. The test reads these fields
         * through the class.
         */
        static Uri insertedInto;
        static ContentValues inserted;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            insertedInto = uri;
            inserted = values;
            // A non-null URI ending in "1" lets the activity treat the insert as done.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A media store that refuses the insert. */
    public static class RefusingMediaStore extends MediaStoreProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A null result is the refusal; with it the activity must show no toast.
            return null;
        }
    }

    /**
     * A null path still adds the extra, with a null value.
     */
    private static VideoPreViewActivity open(String path) {
        Intent intent = new Intent().putExtra("videoFilePath", path);
        return Robolectric.buildActivity(VideoPreViewActivity.class, intent).setup().get();
    }

    @Test
    public void playsSavesAndSharesTheVideo() {
        String path = "/sdcard/SaiWuQuan/Screen-1500000000000.mp4";
        VideoPreViewActivity preview = open(path);
        ShadowVideoView video = shadowOf((VideoView) preview.findViewById(R.id.videoView));
        // The video's URI string is the raw path, and START means playback was started during
        // setup.
        assertEquals(path, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Registered after the activity opens but before the tap, which is enough because the
        // insert happens on the click.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        preview.findViewById(R.id.saveButton).performClick();
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStoreProvider.insertedInto);
        assertEquals(path, MediaStoreProvider.inserted.getAsString(MediaStore.Video.Media.DATA));
        assertEquals("video/mp4", MediaStoreProvider.inserted.getAsString(MediaStore.Video.Media.MIME_TYPE));
        assertEquals(preview.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());

        preview.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));

        preview.findViewById(R.id.backToMainButton).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void aRefusedSaveIsNotReportedAsSaved() {
        VideoPreViewActivity preview = open("/sdcard/SaiWuQuan/Screen-1500000000000.mp4");
        Robolectric.setupContentProvider(RefusingMediaStore.class, "media");
        preview.findViewById(R.id.saveButton).performClick();
        // Valid only because nothing else in this test shows a toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAPathNothingPlaysSavesOrShares() {
        VideoPreViewActivity preview = open(null);
        assertNull(shadowOf((VideoView) preview.findViewById(R.id.videoView)).getVideoURIString());
        preview.findViewById(R.id.saveButton).performClick();
        preview.findViewById(R.id.shareButton).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        // Neither tap may start any activity, the share chooser included.
        assertNull(shadowOf(preview).getNextStartedActivity());
    }
}
