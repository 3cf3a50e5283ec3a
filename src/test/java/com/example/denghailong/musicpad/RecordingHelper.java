/*
 * Stands in for the system during a screen recording, using Robolectric's shadows. It takes the
 * permission request the screen launched and answers it, then delivers the capture consent result
 * with a fake projection binder. recordAndStop taps record, answers permissions, consents, and
 * polls the saving directory with awaitData before the stopping tap. It then checks the file name,
 * the preview intent and the media scan. refuseConsentAndStopWithNoPreview answers no permissions,
 * so permissions must already be granted, for example by an earlier recordAndStop. The helpers
 * share the saving directory and the shadow activity's queue of started intents.
 */
package com.example.denghailong.musicpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;

/** Plays the system's part in a screen recording: the permission dialog and the capture consent. */
public final class RecordingHelper {

    /** Taps record, grants, consents, taps again once data is written; checks file, preview, scan. */
    public static void recordAndStop(Activity screen, int button) throws InterruptedException {
        // On this first tap the screen starts a permission request, which answerPermissions then
        // finds in the started queue.
        screen.findViewById(button).performClick();
        answerPermissions(screen, true);
        // The consent result is delivered against an intent equal to the one the screen started,
        // which receiveResult uses to find the request it answers.
        shadowOf(screen).receiveResult(captureIntent(), Activity.RESULT_OK, consentData());
        // The recorder writes on another thread. Stopping before any data is written would leave
        // an empty file and fail the length check below.
        File file = awaitData(MainActivity.getSavingDir());
        screen.findViewById(button).performClick();
        // Runs the main-thread work the stop posted, such as starting the preview and the media
        // scan, before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(file.getName().matches("Screen-\\d+\\.mp4") && file.length() > 0);
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPreViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), preview.getStringExtra("videoFilePath"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
    }

    /** Taps record once permissions are granted, refuses consent, taps again: no preview opens. */
    public static void refuseConsentAndStopWithNoPreview(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // A refused consent dialog returns RESULT_CANCELED and no data.
        shadowOf(screen).receiveResult(captureIntent(), Activity.RESULT_CANCELED, null);
        screen.findViewById(button).performClick();
        // Drains every started intent and fails if any of them targets the preview. Intents
        // without a component are skipped.
        for (Intent i; (i = shadowOf(screen).getNextStartedActivity()) != null; ) {
            assertFalse(i.getComponent() != null && i.getComponent().getClassName().equals(VideoPreViewActivity.class.getName()));
        }
    }

    /** Answers the RxPermissions fragment's request (the latest), granting or denying all; clears started. */
    public static void answerPermissions(Activity screen, boolean grant) {
        Intent request = null;
        // Draining the queue keeps the last permission request and also clears earlier starts, so
        // later reads see only new intents. A screen that started no request leaves request null,
        // and the next line throws.
        for (Intent i; (i = shadowOf(screen).getNextStartedActivity()) != null; ) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction())) request = i;
        }
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The results array only answers this one request. Granting in the application shadow also
        // makes later permission checks see the grant.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        // The reply carries the same names and one result per name, in the same order as the
        // request.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /**
     * Built the same way the screen builds its own, so it matches the started intent when passed
     * to receiveResult.
     */
    public static Intent captureIntent() {
        return ((MediaProjectionManager) RuntimeEnvironment.getApplication()
                .getSystemService(Activity.MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent();
    }

    /** The consent screen's result: a fake projection binder whose calls do nothing. */
    public static Intent consentData() {
        // attachInterface lets the binder hand back the proxy as its local interface in-process,
        // so the projection built from this extra talks to the proxy instead of a system service.
        Binder binder = new Binder();
        binder.attachInterface((IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> null), IMediaProjection.class.getName());
        return new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, binder);
    }

    /** Waits for the recorder's thread to write data, and returns the only file in dir. */
    public static File awaitData(File dir) throws InterruptedException {
        // Polls up to 1000 times at 10 ms, about 10 seconds. It returns only when the directory
        // holds exactly one file and that file is non-empty, so a second file or a still-empty one
        // keeps it waiting.
        for (int i = 0; i < 1000; i++) {
            File[] files = dir.listFiles();
            if (files != null && files.length == 1 && files[0].length() > 0) return files[0];
            Thread.sleep(10);
        }
        throw new AssertionError("no data written in " + dir);
    }
}
