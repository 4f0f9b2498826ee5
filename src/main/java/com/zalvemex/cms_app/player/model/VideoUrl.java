/*
 * One playable address of a Video; SuperVideoPlayer passes formatUrl straight to
 * VideoView.setVideoPath.
 */
package com.zalvemex.cms_app.player.model;

/**
 * One address of a Video.
 */
public class VideoUrl {
    private String formatUrl;

    public String getFormatUrl() {
        return formatUrl;
    }

    public void setFormatUrl(String formatUrl) {
        this.formatUrl = formatUrl;
    }
}
