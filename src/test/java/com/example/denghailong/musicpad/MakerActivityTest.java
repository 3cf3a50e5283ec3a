package com.example.denghailong.musicpad;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MakerActivityTest {
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<MakerActivity> controller;
    private MakerActivity maker;

    @Before
    public void openPadScreenFromLauncher() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_pad).performClick();
        controller = Robolectric.buildActivity(MakerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        maker = controller.get();
    }

    /** The sounds playing now with that looping flag, as raw ids (or source URIs). */
    private List<Object> playing(boolean looping) {
        List<Object> sounds = new ArrayList<>();
        for (MediaPlayer player : players) {
            ShadowMediaPlayer shadow = shadowOf(player);
            if (shadow.getState() == ShadowMediaPlayer.State.STARTED && player.isLooping() == looping) {
                sounds.add(shadow.getSourceUri() != null ? shadow.getSourceUri() : shadow.getSourceResId());
            }
        }
        return sounds;
    }

    private void tap(int id) {
        maker.findViewById(id).performClick();
    }

    private int visibility(int id) {
        return maker.findViewById(id).getVisibility();
    }

    private int image(int id) {
        return shadowOf(((ImageButton) maker.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void longPadsLoopOneAtATimeAndImagesFollow() {
        tap(R.id.maker_long_dj1);
        assertEquals(Arrays.asList(R.raw.bgmusic1), playing(true));
        assertEquals(View.VISIBLE, visibility(R.id.bass_img));
        assertEquals(View.INVISIBLE, visibility(R.id.lead_img));
        tap(R.id.maker_long_dj4);
        assertEquals(Arrays.asList(R.raw.bgmusic4), playing(true));
        assertEquals(View.INVISIBLE, visibility(R.id.bass_img));
        assertEquals(View.VISIBLE, visibility(R.id.lead_img));
        tap(R.id.maker_long_dj4);
        assertEquals(Arrays.asList(), playing(true));
        assertEquals(View.INVISIBLE, visibility(R.id.lead_img));
    }

    @Test
    public void shortPadsLoopOnePerGroupAndOnlyThePlayingOneAnimates() {
        tap(R.id.maker_short_dj1);
        tap(R.id.maker_short_dj16);
        assertEquals(Arrays.asList(R.raw.bass1, R.raw.loop549), playing(true));
        tap(R.id.maker_short_dj2);
        assertEquals(Arrays.asList(R.raw.loop549, R.raw.bass3), playing(true));
        assertNull(maker.findViewById(R.id.maker_short_dj1).getAnimation());
        assertNotNull(maker.findViewById(R.id.maker_short_dj2).getAnimation());
        tap(R.id.maker_short_dj2);
        assertEquals(Arrays.asList(R.raw.loop549), playing(true));
        assertNull(maker.findViewById(R.id.maker_short_dj2).getAnimation());
        assertNotNull(maker.findViewById(R.id.maker_short_dj16).getAnimation());
    }

    @Test
    public void staticMusicToggles() {
        tap(R.id.maker_static_music);
        assertEquals(Arrays.asList(R.raw.example), playing(false));
        assertEquals(R.drawable.second_button_sel, image(R.id.maker_static_music));
        tap(R.id.maker_static_music);
        assertEquals(Arrays.asList(), playing(false));
        assertEquals(R.drawable.second_button, image(R.id.maker_static_music));
    }

    public static class Tracks extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{7, "Song", "Singer", 65000});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void localMusicAsksForStorageThenPlaysTheChosenTrackWhilePadsKeepPlaying() {
        tap(R.id.maker_mediabutton);
        ShadowActivity.PermissionsRequest request = shadowOf(maker).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(maker).getNextStartedActivity().getAction());
        maker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(maker.getString(R.string.open_media_permissions), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(maker).getNextStartedActivity());

        tap(R.id.maker_long_dj1);
        tap(R.id.maker_static_music);
        maker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(maker).getNextStartedActivity();
        Robolectric.setupContentProvider(Tracks.class, "media");
        controller.pause();
        LocalMusicActivity picker = Robolectric.buildActivity(LocalMusicActivity.class, pick).setup().get();
        controller.stop();
        assertEquals(Arrays.asList(R.raw.bgmusic1), playing(true));
        assertEquals(Arrays.asList(R.raw.example), playing(false));

        ListView list = picker.findViewById(R.id.local_music_listview);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Song", ((TextView) row.findViewById(R.id.local_listview_item_title)).getText().toString());
        assertEquals("Singer", ((TextView) row.findViewById(R.id.local_listview_item_singer)).getText().toString());
        assertEquals("01:05", ((TextView) row.findViewById(R.id.select_timer)).getText().toString());
        list.performItemClick(row, 0, list.getAdapter().getItemId(0));
        assertTrue(picker.isFinishing());
        assertEquals(222, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("content://media/external/audio/media/7", result.getStringExtra("currentLocalMusicUri"));

        shadowOf(maker).receiveResult(pick, 222, result);
        assertEquals(Arrays.asList(Uri.parse("content://media/external/audio/media/7")), playing(false));
    }

    @Test
    public void aTrackThePlayerCannotOpenPlaysNothing() {
        Uri track = Uri.parse("content://media/external/audio/media/8");
        ShadowMediaPlayer.addException(DataSource.toDataSource(maker, track), new IOException("unsupported"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(R.id.maker_mediabutton);
        shadowOf(maker).receiveResult(shadowOf(maker).getNextStartedActivity(), 222,
                new Intent().putExtra("currentLocalMusicUri", track.toString()));
        assertEquals(Arrays.asList(), playing(false));
    }

    @Test
    public void pickerListsNothingWithoutTracks() {
        LocalMusicActivity picker = Robolectric.buildActivity(LocalMusicActivity.class).setup().get();
        assertEquals(0, ((ListView) picker.findViewById(R.id.local_music_listview)).getAdapter().getCount());
    }

    @Test
    public void leavingTheAppStopsEverySound() {
        tap(R.id.maker_long_dj2);
        tap(R.id.maker_short_dj5);
        tap(R.id.maker_static_music);
        controller.pause().stop();
        assertEquals(Arrays.asList(), playing(true));
        assertEquals(Arrays.asList(), playing(false));
        assertEquals(R.drawable.second_button, image(R.id.maker_static_music));
    }

    @Test
    public void backButtonStopsEverySoundAndFinishes() {
        tap(R.id.maker_long_dj3);
        tap(R.id.maker_short_dj9);
        tap(R.id.maker_static_music);
        tap(R.id.maker_back_button);
        assertEquals(Arrays.asList(), playing(true));
        assertEquals(Arrays.asList(), playing(false));
        assertTrue(maker.isFinishing());
    }

    @Test
    public void recordButtonBlinksUntilTappedAgain() {
        tap(R.id.maker_rec_button);
        assertNotNull(maker.findViewById(R.id.maker_rec_button).getAnimation());
        assertEquals(R.drawable.icon_recording, image(R.id.maker_rec_button));
        tap(R.id.maker_rec_button);
        assertNull(maker.findViewById(R.id.maker_rec_button).getAnimation());
        assertEquals(R.drawable.icon_record, image(R.id.maker_rec_button));
    }


    @Test
    public void recordingWritesFileAndOpensPreview() throws Exception {
        RecordingHelper.recordAndStop(maker, R.id.maker_rec_button);
        RecordingHelper.refuseConsentAndStopWithNoPreview(maker, R.id.maker_rec_button);
    }

    @Test
    public void deniedPermissionsToastAndAskNoConsent() {
        maker.findViewById(R.id.maker_rec_button).performClick();
        RecordingHelper.answerPermissions(maker, false);
        assertEquals(maker.getString(R.string.xitongquanxian), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(maker).getNextStartedActivity());

        // Request codes STORAGE_AUDIO (904: storage, audio), AUDIO (903), STORAGE (902); 0 = no toast.
        int d = PERMISSION_DENIED, g = PERMISSION_GRANTED;
        int[][] cases = {{904, d, d, R.string.open_microphone_storage_permissions},
                {904, g, d, R.string.open_microphone_permissions}, {904, d, g, R.string.open_storage_permissions},
                {904, g, g, 0}, {903, d, R.string.open_microphone_permissions}, {902, d, R.string.open_storage_permissions}};
        for (int[] c : cases) {
            ShadowToast.reset();
            int[] results = Arrays.copyOfRange(c, 1, c.length - 1);
            maker.onRequestPermissionsResult(c[0], new String[results.length], results);
            int toast = c[c.length - 1];
            assertEquals(toast == 0 ? null : maker.getString(toast), ShadowToast.getTextOfLatestToast());
        }
    }
}
