/*
 * Builds its three children in code: the VideoView fills the frame, the title sits at the top
 * start and the button at the bottom end. They are added in that order, so the texts lie over the
 * video. setVideoData loads a video and starts it at once, and play, pause and stop act on the
 * same VideoView afterwards. The fullScreen flag only switches the button's label, and moving the
 * view into or out of full screen is left to the listener.
 */
package com.syrotix.baou.widget.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * A video player view: a VideoView with the system media controls, the video's title and a
 * full-screen button that reports to its VideoFullListener.
 */
public class NeuroVideoPlayer extends FrameLayout {

    private final VideoView videoView;
    private final TextView titleView;
    private final TextView fullScreenButton;
    private VideoFullListener listener;
    private VideoData videoData;
    private boolean fullScreen;

    public NeuroVideoPlayer(Context context) {
        this(context, null);
    }

    public NeuroVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        videoView.setMediaController(new MediaController(context));
        // The end of playback is passed to the listener as onPlayComplete.
        videoView.setOnCompletionListener(mp -> {
            if (listener != null) listener.onPlayComplete();
        });
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        titleView = new TextView(context);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        fullScreenButton = new TextView(context);
        fullScreenButton.setText("全屏");
        // A click reports onBackClick whether or not the player is in full screen, and the
        // listener decides what that means.
        fullScreenButton.setOnClickListener(v -> {
            if (listener != null) listener.onBackClick();
        });
        addView(fullScreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    /** Loads the video and starts it. */
    public void setVideoData(VideoData videoData) {
        this.videoData = videoData;
        // Neither videoData nor its URL may be null, since both are read straight away and the URL
        // is parsed before playback starts.
        titleView.setText(videoData.getVideoTitle());
        videoView.setVideoURI(Uri.parse(videoData.getVideoUrl()));
        videoView.start();
    }

    public VideoData getVideoData() {
        return videoData;
    }

    public void setOnVideoFullListener(VideoFullListener listener) {
        this.listener = listener;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        fullScreenButton.setText(fullScreen ? "退出全屏" : "全屏");
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void play() {
        videoView.start();
    }

    public void pause() {
        // Pausing is skipped when the VideoView reports that it cannot pause.
        if (videoView.canPause()) videoView.pause();
    }

    public void stop() {
        videoView.stopPlayback();
    }
}
