/*
 * Tests that TimerUtils turns an epoch-millisecond string into local date-and-minute text and
 * turns milliseconds into minutes and seconds.
 */
package com.example.denghailong.musicpad.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.TimeZone;

public class TimerUtilsTest {

    @Test
    public void getStrTimeGivesDateAndMinute() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is pinned so the expected text holds on any machine, and it is restored
        // afterwards so later tests are unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try {
            assertEquals("2017-07-14 10:40", TimerUtils.getStrTime("1500000000000"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void formatTimeGivesMinutesAndSeconds() {
        // 999 ms truncates to zero seconds, and 3661000 ms gives 61 minutes rather than rolling
        // over into hours.
        assertEquals("00:00", TimerUtils.formatTime(999));
        assertEquals("01:05", TimerUtils.formatTime(65000));
        assertEquals("61:01", TimerUtils.formatTime(3661000));
    }
}
