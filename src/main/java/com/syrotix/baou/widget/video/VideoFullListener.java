package com.syrotix.baou.widget.video;

/** What the player reports to its screen: the back/full-screen button and the end of playback. */
public interface VideoFullListener {
    void onBackClick();

    void onPlayComplete();
}
