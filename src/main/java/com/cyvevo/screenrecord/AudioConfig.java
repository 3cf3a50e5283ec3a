package com.cyvevo.screenrecord;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

public class AudioConfig {
    private AudioBuilder builder;

    public AudioConfig(AudioBuilder builder) {
        this.builder = builder;
    }

    public static AudioBuilder builder() {
        return new AudioBuilder();
    }

    String getCodecName() {
        return builder.codecName;
    }

    int getSampleRate() {
        return builder.sampleRate;
    }

    int getChannelCount() {
        return builder.channelCount;
    }

    MediaFormat toFormat() {
        MediaFormat format = MediaFormat.createAudioFormat(builder.mimeType, builder.sampleRate, builder.channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, builder.bitrate);
        return format;
    }
}
