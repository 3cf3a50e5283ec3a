package com.cyvevo.screenrecord;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Records the screen through a VirtualDisplay into a video encoder and the microphone through
 * AudioRecord into an AAC encoder; a MediaMuxer writes both tracks to the mp4 at path. The work
 * runs on its own thread from start() until quit().
 */
public class ScreenRecorder {
    private static final String TAG = "ScreenRecorder";
    private static final long TIMEOUT_US = 10000;

    private final VideoConfig videoConfig;
    private final AudioConfig audioConfig;
    private final int dpi;
    private final MediaProjection projection;
    private final String path;
    private OnScreenRecordListener listener;

    private final AtomicBoolean quit = new AtomicBoolean(false);
    private Thread worker;

    private MediaCodec videoEncoder;
    private MediaCodec audioEncoder;
    private AudioRecord audioRecord;
    private VirtualDisplay virtualDisplay;
    private MediaMuxer muxer;
    private int videoTrack = -1;
    private int audioTrack = -1;
    private boolean muxerStarted;
    private long audioFrames;

    private final MediaProjection.Callback projectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            quit.set(true);
        }
    };

    public ScreenRecorder(VideoConfig videoConfig, AudioConfig audioConfig, int dpi, MediaProjection projection, String path) {
        this.videoConfig = videoConfig;
        this.audioConfig = audioConfig;
        this.dpi = dpi;
        this.projection = projection;
        this.path = path;
    }

    public void setScreenRecordListener(OnScreenRecordListener listener) {
        this.listener = listener;
    }

    public void start() {
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, TAG);
        worker.start();
    }

    /**
     * Ends the recording loop and waits until everything is released and the file is closed.
     */
    public void quit() {
        quit.set(true);
        if (worker != null) {
            try {
                worker.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void record() {
        Throwable error = null;
        try {
            prepare();
            if (listener != null) listener.onRecordStart();
            byte[] pcm = new byte[4096];
            while (!quit.get()) {
                feedAudio(pcm);
                drain(audioEncoder, false);
                drain(videoEncoder, true);
            }
        } catch (Throwable e) {
            error = e;
        }
        final Throwable stopError = release(error);
        // Delivered on the main thread, where a listener may toast.
        if (listener != null) new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRecordStop(stopError);
            }
        });
    }

    private void prepare() throws Exception {
        videoEncoder = MediaCodec.createByCodecName(videoConfig.getCodecName());
        videoEncoder.configure(videoConfig.toFormat(), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        Surface surface = videoEncoder.createInputSurface();
        videoEncoder.start();
        projection.registerCallback(projectionCallback, new Handler(Looper.getMainLooper()));
        virtualDisplay = projection.createVirtualDisplay(TAG + "-display", videoConfig.getWidth(), videoConfig.getHeight(),
                dpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, surface, null, null);

        int channelConfig = audioConfig.getChannelCount() == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        int bufferSize = AudioRecord.getMinBufferSize(audioConfig.getSampleRate(), channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, audioConfig.getSampleRate(), channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
        audioEncoder = MediaCodec.createByCodecName(audioConfig.getCodecName());
        audioEncoder.configure(audioConfig.toFormat(), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        audioEncoder.start();
        audioRecord.startRecording();
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    /**
     * Moves one read of microphone PCM into the audio encoder, stamped by the frames read so far.
     */
    private void feedAudio(byte[] pcm) {
        int index = audioEncoder.dequeueInputBuffer(TIMEOUT_US);
        if (index < 0) return;
        ByteBuffer input = audioEncoder.getInputBuffer(index);
        input.clear();
        int read = Math.max(audioRecord.read(pcm, 0, Math.min(pcm.length, input.remaining())), 0);
        input.put(pcm, 0, read);
        long presentationTimeUs = audioFrames * 1000000L / audioConfig.getSampleRate();
        audioEncoder.queueInputBuffer(index, 0, read, presentationTimeUs, 0);
        audioFrames += read / (2 * audioConfig.getChannelCount());
    }

    /**
     * Writes what the encoder has ready. The muxer starts once both tracks' formats are known; until
     * then a track whose format is known keeps its samples in the encoder.
     */
    private void drain(MediaCodec encoder, boolean video) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int track = video ? videoTrack : audioTrack;
            if (track >= 0 && !muxerStarted) return;
            int index = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(encoder.getOutputFormat());
                if (video) {
                    videoTrack = track;
                } else {
                    audioTrack = track;
                }
                if (videoTrack >= 0 && audioTrack >= 0) {
                    muxer.start();
                    muxerStarted = true;
                }
            } else if (index >= 0) {
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) info.size = 0;
                if (info.size > 0) {
                    ByteBuffer data = encoder.getOutputBuffer(index);
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.writeSampleData(track, data, info);
                    if (listener != null) listener.onRecording(info.presentationTimeUs);
                }
                encoder.releaseOutputBuffer(index, false);
            } else {
                return;
            }
        }
    }

    /**
     * Releases every part that was made, and returns the first error met.
     */
    private Throwable release(Throwable error) {
        try {
            if (videoEncoder != null) videoEncoder.stop();
            if (audioEncoder != null) audioEncoder.stop();
            if (audioRecord != null) audioRecord.stop();
            if (muxerStarted) muxer.stop();
        } catch (Exception e) {
            if (error == null) error = e;
        }
        if (videoEncoder != null) videoEncoder.release();
        if (audioEncoder != null) audioEncoder.release();
        if (audioRecord != null) audioRecord.release();
        if (virtualDisplay != null) virtualDisplay.release();
        if (muxer != null) muxer.release();
        projection.unregisterCallback(projectionCallback);
        projection.stop();
        return error;
    }
}
