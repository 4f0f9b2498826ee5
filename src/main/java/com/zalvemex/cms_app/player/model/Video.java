package com.zalvemex.cms_app.player.model;

import java.util.ArrayList;

/**
 * A video for SuperVideoPlayer: its addresses, one for each format.
 */
public class Video {
    /**
     * One VideoUrl per format, and SuperVideoPlayer picks one by index.
     */
    private ArrayList<VideoUrl> videoUrl;

    public ArrayList<VideoUrl> getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(ArrayList<VideoUrl> videoUrl) {
        this.videoUrl = videoUrl;
    }
}
