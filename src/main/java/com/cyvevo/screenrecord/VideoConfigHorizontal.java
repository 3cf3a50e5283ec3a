package com.cyvevo.screenrecord;

public class VideoConfigHorizontal {
    private VideoBuilderHorizontal builder;

    public VideoConfigHorizontal(VideoBuilderHorizontal builder) {
        // Keeps the builder itself, as VideoConfig does.
        this.builder = builder;
    }
}
