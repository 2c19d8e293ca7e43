package com.syrotix.baou.widget.video;

/** One video of the guide list: where it is and its title. */
public class VideoData {
    private String videoUrl;
    private String videoTitle;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }
}
