/*
 * Same chained builder as VideoBuilder, but it starts at 1280x720 and create() passes it to
 * VideoConfigHorizontal. Set the orientation before the resolution, because setResolution reads
 * isLandscape at call time.
 */
package com.cyvevo.screenrecord;

import android.media.MediaFormat;

public class VideoBuilderHorizontal {
    int width = 1280;
    int height = 720;


    int bitrate = 800 * 1000;//视频码率:800kbps
    int framerate = 15;//帧率
    int iframeInterval = 1;//关键帧间隔
    String codecName = "OMX.google.h264.encoder";//编码器名称
    String mimeType = MediaFormat.MIMETYPE_VIDEO_AVC; //视频类型
    /**
     * This stays false by default even though the default size is wide, so the orientation has to
     * be set explicitly.
     */
    boolean isLandscape = false;

    public VideoBuilderHorizontal setScreenOrientation(boolean isLandscape) {
        this.isLandscape = isLandscape;
        return this;
    }

    /**
     * 横屏时width,height对换位置，
     */
    public VideoBuilderHorizontal setResolution(String size) { //设置视频分辨率
        String[] ss = size.split("x");
        int[] resolution = new int[]{Integer.parseInt(ss[0]), Integer.parseInt(ss[1])};
        // Example: "1280x720" with isLandscape still false gives width 720 and height 1280, which
        // replaces the wide default with a tall size.
        this.width = resolution[isLandscape ? 0 : 1];
        this.height = resolution[isLandscape ? 1 : 0];
        return this;
    }


    public VideoBuilderHorizontal setVideoEncodeName(String videoEncode) {//设置编码器，不设置，取默认值，一般不需要
        this.codecName = videoEncode;
        return this;
    }

    //设置视频文件码率
    public VideoBuilderHorizontal setBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public VideoConfigHorizontal create() {
        return new VideoConfigHorizontal(this);
    }
}
