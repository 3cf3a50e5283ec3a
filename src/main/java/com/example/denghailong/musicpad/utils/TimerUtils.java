package com.example.denghailong.musicpad.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimerUtils {

    /**
     * 录屏按钮闪烁
     */
    public static void startFlick(View view) {
        AlphaAnimation flick = new AlphaAnimation(1.0f, 0.2f);
        flick.setDuration(500);
        flick.setRepeatCount(Animation.INFINITE);
        flick.setRepeatMode(Animation.REVERSE);
        view.startAnimation(flick);
    }

    public static void stopFlick(View view) {
        view.clearAnimation();
    }

    /**
     * 毫秒字符串转为日期，如 2017-07-14 10:40
     */
    public static String getStrTime(String millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(millis)));
    }

    /**
     * 毫秒转为时长，如 01:05
     */
    public static String formatTime(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
