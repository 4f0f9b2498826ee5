/*
 * Builds, all in code, a black FrameLayout holding a full-size VideoView with a close label
 * layered over its top right corner. The screen registers a callback, calls loadMultipleVideo to
 * pick one address and start playback, and calls close to stop it. A single hideController
 * runnable acts as the shared timer. showController always cancels any pending hide before posting
 * a new one, so repeated taps never stack hides. close cancels it too, so nothing fires after
 * playback stops.
 */
package com.zalvemex.cms_app.player.view;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.zalvemex.cms_app.player.model.Video;

import java.util.ArrayList;

/**
 * The video player of the product screens: a VideoView with a close control in its top corner.
 * A tap on the video shows the control again when it hides by itself.
 */
public class SuperVideoPlayer extends FrameLayout {
    private final VideoView videoView;
    private final TextView closeView;
    /**
     * Null until setVideoPlayCallback is called. Each use checks for null, so a close tap or
     * completion that comes before then is dropped.
     */
    private VideoPlayCallbackImpl videoPlayCallback;
    /**
     * Read on each showController call, so a change takes effect at the next show.
     */
    private boolean autoHideController;
    private final Runnable hideController = new Runnable() {
        @Override
        public void run() {
            closeView.setVisibility(View.GONE);
        }
    };

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        // Added first so it sits beneath the close label; FrameLayout draws children in order,
        // which keeps the label on top.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        closeView = new TextView(context);
        closeView.setText("✕");
        closeView.setTextSize(20);
        closeView.setTextColor(Color.WHITE);
        // Alpha 0x88 of 0xFF makes the background about 53% opaque black, so the label stays
        // readable over bright video.
        closeView.setBackgroundColor(0x88000000);
        // The padding is in raw pixels, not dp, so the label looks smaller on denser screens.
        closeView.setPadding(24, 12, 24, 12);
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoPlayCallback != null) {
                    videoPlayCallback.onCloseVideo();
                }
            }
        });
        // A tap on the video does not pause it. It only brings the close label back and restarts
        // the hide timer.
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showController();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (videoPlayCallback != null) {
                    videoPlayCallback.onPlayFinish();
                }
            }
        });
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl videoPlayCallback) {
        this.videoPlayCallback = videoPlayCallback;
    }

    /**
     * When true, the close control hides a few seconds after it shows.
     */
    public void setAutoHideController(boolean autoHideController) {
        this.autoHideController = autoHideController;
        // Shows the label at once so the new setting applies now. With true a fresh three-second
        // timer starts; with false any pending hide is cancelled and the label stays.
        showController();
    }

    /**
     * Plays address urlIndex of videos[videoIndex], from seekTime milliseconds.
     */
    public void loadMultipleVideo(ArrayList<Video> videos, int videoIndex, int urlIndex, int seekTime) {
        // Both indexes must be inside their lists, or get throws IndexOutOfBoundsException. For
        // example, 0 and 0 play the first address of the first video.
        videoView.setVideoPath(videos.get(videoIndex).getVideoUrl().get(urlIndex).getFormatUrl());
        // VideoView keeps a seek requested before the video is prepared and applies it once
        // prepared, so playback begins at seekTime ms; 0 starts from the beginning.
        videoView.seekTo(seekTime);
        videoView.start();
        showController();
    }

    public void close() {
        removeCallbacks(hideController);
        videoView.stopPlayback();
    }

    private void showController() {
        closeView.setVisibility(View.VISIBLE);
        removeCallbacks(hideController);
        if (autoHideController) {
            // The label hides 3000 ms after the latest show, because each show resets this timer.
            postDelayed(hideController, 3000);
        }
    }

    /**
     * What the player tells its screen.
     */
    public interface VideoPlayCallbackImpl {
        void onCloseVideo();

        void onSwitchPageType();

        void onPlayFinish();
    }
}
