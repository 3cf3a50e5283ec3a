package com.example.denghailong.musicpad.utils;

public class RecordUtils {

    /**
     * Nothing in the app starts a recording through this class, so there is nothing to stop.
     */
    public static void stopRecording() {
    }
}
