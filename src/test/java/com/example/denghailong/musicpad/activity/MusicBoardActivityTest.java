/*
 * Drives the pad board. It opens the board from the main screen and waits for the loading thread
 * to register 48 sound ids. It then reports 42 pad sounds loaded, 7 groups of 6, through the
 * SoundPool shadow. Pool replaces Robolectric's SoundPool shadow so each play gets its own stream
 * id and each pause is recorded. The tests check pad looping and pausing, per-group animation,
 * background music switching, stopping on leaving the app, and screen recording through
 * RecordingHelper. The private fields mp and SoundPlayUtils.soundPool are read by reflection.
 */
package com.example.denghailong.musicpad.activity;

import java.util.concurrent.CountDownLatch;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowAudioRecord;
import com.example.denghailong.musicpad.RecordingHelper;
import android.app.Activity;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.example.denghailong.musicpad.MainActivity;
import com.example.denghailong.musicpad.R;
import com.example.denghailong.musicpad.utils.SoundPlayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MusicBoardActivityTest.Pool.class)
public class MusicBoardActivityTest {

    /** ShadowSoundPool gives every play stream 1 and ignores pause: give each its own, record pauses. */
    @Implements(SoundPool.class)
    public static class Pool extends ShadowSoundPool {
        /**
         * Stream ids are handed out as 1, 2, 3 in play order, so the last play's stream always
         * equals streams.
         */
        int streams;
        List<Integer> paused = new ArrayList<>();

        @Implementation
        protected int _play(int sample, float left, float right, int priority, int loop, float rate, int player) {
            // super still records the playback, so wasResourcePlayed and getResourcePlaybacks keep
            // working; only the returned id changes.
            super._play(sample, left, right, priority, loop, rate, player);
            return ++streams;
        }

        @Implementation
        protected void pause(int stream) {
            // super is not called: a pause is only recorded, in call order.
            paused.add(stream);
        }
    }

    /**
     * Each pad id is a prefix plus "_1" to "_6", and its raw sound is the lowercased name, e.g.
     * "Dr_3" gives raw "dr_3".
     */
    private static final String[] GROUPS = {"Dr", "Pe", "vo", "Sy", "Me", "Lo", "Le"};
    private ActivityController<MainActivity> main;
    private ActivityController<MusicBoardActivity> controller;
    private MusicBoardActivity board;
    private Pool pool;

    /** Opens the board from the launcher and waits until its loading thread has filled the pool. */
    private void open() throws Exception {
        // Every MediaPlayer source reports 1000 ms and no preparation delay, so the background
        // players can prepare without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_board).performClick();
        controller = Robolectric.buildActivity(MusicBoardActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        board = controller.get();
        // Waits up to about 10 seconds for the loader thread to fill musicId.
        for (int i = 0; i < 1000 && board.musicId.size() < 48; i++) {
            Thread.sleep(10);
        }
        assertEquals(48, board.musicId.size());
        // A static field, read with a null owner. Its shadow gives access to streams and paused.
        pool = Shadow.extract(field(SoundPlayUtils.class, "soundPool", null));
    }

    /** Reports every pad sound loaded; with an overlay, checks that it stays up until the last one. */
    private void load(View overlay) {
        for (String group : GROUPS) {
            for (int i = 1; i <= 6; i++) {
                assertTrue(overlay == null || overlay.getVisibility() == View.VISIBLE);
                // Each report fires the pool's load listener. Idling the main looper runs any UI
                // change it posts before the overlay is checked again.
                pool.notifyResourceLoaded(id((group + "_" + i).toLowerCase(), "raw"), true);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /**
     * owner is null for static fields.
     */
    private static Object field(Class<?> type, String name, Object owner) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private MediaPlayer player() throws Exception {
        return (MediaPlayer) field(MusicBoardActivity.class, "mp", board);
    }

    private int id(String name, String type) {
        return board.getResources().getIdentifier(name, type, board.getPackageName());
    }

    private View tap(String name) {
        View view = board.findViewById(id(name, "id"));
        view.performClick();
        return view;
    }

    @Test
    public void overlaySwallowsTouchesUntilEverySoundHasLoaded() throws Exception {
        open();
        View bar = board.findViewById(R.id.main_progressbar);
        View bg = board.findViewById(R.id.main_progressbar_bg);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The overlay consumes the press, so touches do not reach the pads below while sounds
        // load.
        assertTrue(bg.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        load(bg);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.GONE, bg.getVisibility());
    }

    @Test
    public void eachPadLoopsSampleOfItsPositionAndASecondTapPausesIt() throws Exception {
        open();
        load(null);
        for (String group : GROUPS) {
            for (int i = 1; i <= 6; i++) {
                String pad = group + "_" + i;
                int raw = id(pad.toLowerCase(), "raw");
                pool.clearPlayed();
                tap(pad);
                assertTrue(pad, pool.wasResourcePlayed(raw));
                // A loop value of -1 makes SoundPool repeat the sample until it is stopped.
                assertEquals(-1, pool.getResourcePlaybacks(raw).get(0).loop);
                tap(pad);
                // Each pad is tapped straight after its first play, so the pause must hit the
                // newest stream.
                assertEquals(pool.streams, (int) pool.paused.get(pool.paused.size() - 1));
            }
        }
    }

    @Test
    public void eachBgmLoopsItsTrackAndASecondTapPausesIt() throws Exception {
        open();
        load(null);
        // BGM_n does not map to bgm n: e.g. BGM_2 plays bgm3 and BGM_6 plays bgm2.
        int[] tracks = {R.raw.bgm1, R.raw.bgm3, R.raw.bgm5, R.raw.bgm7, R.raw.bgm8, R.raw.bgm2};
        for (int i = 0; i < tracks.length; i++) {
            tap("BGM_" + (i + 1));
            MediaPlayer mp = player();
            assertTrue(mp.isPlaying() && mp.isLooping());
            assertEquals(tracks[i], shadowOf(mp).getSourceResId());
            tap("BGM_" + (i + 1));
            assertFalse(mp.isPlaying());
        }
    }

    @Test
    public void backFinishesAndLeavingTheAppStopsPadsAndMusic() throws Exception {
        open();
        load(null);
        View dr1 = tap("Dr_1");
        tap("BGM_1");
        // With no other screen of the app resumed, onStop must pause the pad's stream, stop the
        // music and clear the pad's animation.
        controller.pause().stop(); // home: no screen of the app is in front
        // Stream 1 is the one Dr_1 started.
        assertEquals(asList(1), pool.paused);
        assertFalse(player().isPlaying());
        assertNull(dr1.getAnimation());

        controller.start().resume();
        tap("Dr_2");
        tap("BGM_2");
        board.findViewById(R.id.im_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(board.isFinishing());
        controller.pause();
        // The launcher resumes before the board stops, so sound shutdown waits for destroy, which
        // pauses Dr_2's stream 2 and releases the player (State END).
        main.pause().resume(); // back on the launcher, so onStop leaves the sounds to onDestroy
        controller.stop();
        assertTrue(player().isPlaying());
        controller.destroy();
        assertEquals(asList(1, 2), pool.paused);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player()).getState());
    }

    @Test
    public void padTogglesItsOwnStreamAndEachGroupAnimatesOnlyItsLastTap() throws Exception {
        open();
        load(null);
        View dr1 = tap("Dr_1");
        View dr2 = tap("Dr_2");
        View pe1 = tap("Pe_1");
        assertNull(dr1.getAnimation());
        assertNotNull(dr2.getAnimation());
        assertNotNull(pe1.getAnimation());
        tap("Dr_2");
        // Tapping Dr_2 cleared Dr_1's animation but left its stream 1 playing, so this tap pauses
        // stream 1 after Dr_2's stream 2.
        tap("Dr_1"); // still playing: Dr_2 only took its animation
        assertEquals(asList(2, 1), pool.paused);
        assertNull(dr2.getAnimation());
        assertNotNull(pe1.getAnimation());
    }

    @Test
    public void anotherBgmReplacesThePlayingOneAndTakesItsAnimation() throws Exception {
        open();
        load(null);
        View bgm1 = tap("BGM_1");
        MediaPlayer first = player();
        View bgm2 = tap("BGM_2");
        assertFalse(first.isPlaying());
        assertEquals(R.raw.bgm3, shadowOf(player()).getSourceResId());
        assertTrue(player().isPlaying());
        assertNull(bgm1.getAnimation());
        assertNotNull(bgm2.getAnimation());
        // A tap on a different BGM always starts it. Only a tap on the one playing stops it.
        tap("BGM_1"); // BGM_2 plays now, so this starts bgm1 again
        assertEquals(R.raw.bgm1, shadowOf(player()).getSourceResId());
        assertTrue(player().isPlaying());
        tap("BGM_1");
        assertFalse(player().isPlaying());
        assertNull(bgm1.getAnimation());
    }


    @Test
    public void recordingWritesFileAndOpensPreview() throws Exception {
        open();
        RecordingHelper.recordAndStop(board, R.id.lu_xiang);
        // Runs after recordAndStop, so the permissions granted there are reused and no request
        // needs answering.
        RecordingHelper.refuseConsentAndStopWithNoPreview(board, R.id.lu_xiang);
    }

    @Test
    public void refusedConsentStartsNoRecorder() throws Exception {
        open();
        board.findViewById(R.id.lu_xiang).performClick();
        RecordingHelper.answerPermissions(board, true);
        shadowOf(board).receiveResult(RecordingHelper.captureIntent(), Activity.RESULT_CANCELED, null);
        // With no consent, no recorder runs, so the saving directory is never created.
        assertFalse(MainActivity.getSavingDir().exists());
    }

    @Test
    public void recorderErrorToastsAndScansNothing() throws Exception {
        open();
        board.findViewById(R.id.lu_xiang).performClick();
        RecordingHelper.answerPermissions(board, true);
        CountDownLatch read = new CountDownLatch(1);
        // The first audio read throws. The latch lets the test stop only after the recorder thread
        // has hit that error.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInByteArray(byte[] audioData, int offset, int size, boolean blocking) {
                read.countDown();
                throw new IllegalStateException("microphone lost");
            }
        });
        shadowOf(board).receiveResult(RecordingHelper.captureIntent(), Activity.RESULT_OK, RecordingHelper.consentData());
        read.await();
        board.findViewById(R.id.lu_xiang).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The stop must show the activity's error toast instead of opening a preview, and no file
        // is handed to the media scanner.
        assertEquals("合并失败", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
    }
}
