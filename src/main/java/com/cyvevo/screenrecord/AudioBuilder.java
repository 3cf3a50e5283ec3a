package com.cyvevo.screenrecord;

import android.media.MediaFormat;

public class AudioBuilder {
    String codecName = "OMX.google.aac.encoder";//编码器名称
    String mimeType = MediaFormat.MIMETYPE_AUDIO_AAC; //音频类型
    int sampleRate = 44100;//采样率
    int channelCount = 1;//声道数
    int bitrate = 64 * 1000;//音频码率:64kbps

    public AudioConfig create() {
        return new AudioConfig(this);
    }
}
