/*
 * Collects H.264 encoding settings through chained setters, starting from a 720x1280 portrait size
 * at 800 kbps and 15 fps. setScreenOrientation must be called before setResolution for the swap to
 * apply. create() hands this same builder to VideoConfig, so later setter calls still change that
 * config.
 */
package com.cyvevo.screenrecord;

import android.media.MediaFormat;

public class VideoBuilder {
    int width = 720;
    int height = 1280;
    int bitrate = 800 * 1000;//视频码率:800kbps
    int framerate = 15;//帧率
    int iframeInterval = 1;//关键帧间隔
    String codecName = "OMX.google.h264.encoder";//编码器名称
    String mimeType = MediaFormat.MIMETYPE_VIDEO_AVC; //视频类型
    boolean isLandscape = false;

    public VideoBuilder setScreenOrientation(boolean isLandscape) {
        this.isLandscape = isLandscape;
        return this;
    }

    /**
     * 横屏时width,height对换位置，
     */
    public VideoBuilder setResolution(String size) { //设置视频分辨率
        // A size without an "x" throws ArrayIndexOutOfBoundsException at ss[1], and non-digits
        // throw NumberFormatException.
        String[] ss = size.split("x");
        int[] resolution = new int[]{Integer.parseInt(ss[0]), Integer.parseInt(ss[1])};
        // Example: "1280x720" in portrait gives width 720 and height 1280; in landscape, width
        // 1280 and height 720.
        this.width = resolution[isLandscape ? 0 : 1];
        this.height = resolution[isLandscape ? 1 : 0];
        return this;
    }


    public VideoBuilder setVideoEncodeName(String videoEncode) {//设置编码器，不设置，取默认值，一般不需要
        this.codecName = videoEncode;
        return this;
    }

    //设置视频文件码率
    public VideoBuilder setBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public VideoConfig create() {
        return new VideoConfig(this);
    }
}
