package com.cyvevo.screenrecord;

public interface OnScreenRecordListener {
    void onRecordStart();

    void onRecording(long presentationTimeUs);

    /**
     * Called once when recording ends: error is null after a clean stop.
     */
    void onRecordStop(Throwable error);
}
