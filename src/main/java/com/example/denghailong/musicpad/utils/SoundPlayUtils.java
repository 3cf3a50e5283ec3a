package com.example.denghailong.musicpad.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;

import com.example.denghailong.musicpad.R;

/**
 * The board screen's pad sounds in one SoundPool. Sample N is the pad at 1-based position N of the
 * board's RbuttonArrayList: Dr 1-6, Pe 1-6, vo 1-6, Sy 1-6, Me 1-6, Lo 1-6, Le 1-6.
 */
public class SoundPlayUtils {

    private static final int[] SOUNDS = {
            R.raw.dr_1, R.raw.dr_2, R.raw.dr_3, R.raw.dr_4, R.raw.dr_5, R.raw.dr_6,
            R.raw.pe_1, R.raw.pe_2, R.raw.pe_3, R.raw.pe_4, R.raw.pe_5, R.raw.pe_6,
            R.raw.vo_1, R.raw.vo_2, R.raw.vo_3, R.raw.vo_4, R.raw.vo_5, R.raw.vo_6,
            R.raw.sy_1, R.raw.sy_2, R.raw.sy_3, R.raw.sy_4, R.raw.sy_5, R.raw.sy_6,
            R.raw.me_1, R.raw.me_2, R.raw.me_3, R.raw.me_4, R.raw.me_5, R.raw.me_6,
            R.raw.lo_1, R.raw.lo_2, R.raw.lo_3, R.raw.lo_4, R.raw.lo_5, R.raw.lo_6,
            R.raw.le_1, R.raw.le_2, R.raw.le_3, R.raw.le_4, R.raw.le_5, R.raw.le_6};

    private static SoundPool soundPool;
    private static Handler handler;
    private static int loadedCount;

    /**
     * Loads every pad sound; once all have loaded, the handler given to listener gets message 0.
     */
    public static void init(Context context) {
        loadedCount = 0;
        soundPool = new SoundPool(SOUNDS.length, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                if (++loadedCount == SOUNDS.length && handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        });
        for (int sound : SOUNDS) {
            soundPool.load(context, sound, 1);
        }
    }

    public static void listener(Handler loadHandler) {
        handler = loadHandler;
    }

    /**
     * Starts the sample looping and returns its stream id.
     */
    public static int play(int sample) {
        return soundPool.play(sample, 1, 1, 1, -1, 1);
    }

    public static void pause(int stream) {
        soundPool.pause(stream);
    }

    public static void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }
}
