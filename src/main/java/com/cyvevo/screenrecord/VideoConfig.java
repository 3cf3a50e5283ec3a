/*
 * Read-only view over a VideoBuilder's fields, turned into a MediaFormat for an encoder whose
 * input comes from a Surface.
 */
package com.cyvevo.screenrecord;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

public class VideoConfig {
    private VideoBuilder builder;


    public String getCodecName() {
        return builder.codecName;
    }

    public int getWidth() {
        return builder.width;
    }

    public int getHeight() {
        return builder.height;
    }

    /**
     * A null builder is accepted here and only rejected when toFormat runs.
     */
    public VideoConfig(VideoBuilder builder) {
        this.builder = builder;
    }

    public static VideoBuilder builder() {
        return new VideoBuilder();
    }

    MediaFormat toFormat() {
        if (builder == null) throw new NullPointerException("视频构建参数不能为空");
        MediaFormat format = MediaFormat.createVideoFormat(builder.mimeType, builder.width, builder.height);
        // Surface color format tells the codec that frames arrive through an input Surface rather
        // than through byte buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, builder.bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, builder.framerate);
        // The interval is in seconds, so 1 at 15 fps gives a key frame about every 15 frames.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, builder.iframeInterval);
        return format;
    }
}
