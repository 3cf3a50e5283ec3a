package com.cyvevo.screenrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.projection.MediaProjectionManager;
import android.os.Looper;

import com.example.denghailong.musicpad.RecordingHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecorderTest {
    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();
    private int stops;
    private Throwable error;

    private ScreenRecorder recorder(String name) {
        ScreenRecorder recorder = new ScreenRecorder(VideoConfig.builder().create(), AudioConfig.builder().create(), 1,
                ((MediaProjectionManager) RuntimeEnvironment.getApplication().getSystemService(Activity.MEDIA_PROJECTION_SERVICE))
                        .getMediaProjection(Activity.RESULT_OK, RecordingHelper.consentData()),
                new File(dir, name).getPath());
        recorder.setScreenRecordListener(new OnScreenRecordListener() {
            public void onRecordStart() {
            }

            public void onRecording(long presentationTimeUs) {
            }

            public void onRecordStop(Throwable e) {
                stops++;
                error = e;
            }
        });
        return recorder;
    }

    @Test
    public void quitStopsOnceWithoutErrorAndKeepsTheData() throws Exception {
        ScreenRecorder recorder = recorder("Screen-1.mp4");
        recorder.start();
        File file = RecordingHelper.awaitData(dir);
        recorder.quit();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, stops);
        assertNull(error);
        assertTrue(file.length() > 0);
    }

    @Test
    public void unwritablePathStopsOnceWithError() {
        ScreenRecorder recorder = recorder("missing/Screen-1.mp4");
        recorder.start();
        recorder.quit();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, stops);
        assertNotNull(error);
    }
}
