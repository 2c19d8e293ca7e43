/*
 * Plays one video in an embedded, non-full-screen player and closes itself when the user is done.
 * setupPlayer reads a serialized NeuroVideoData from the fragment arguments and hands it to the
 * player. With no arguments bundle, it shows a toast and pops instead. The close button and
 * leaving the player's full-screen mode both pop the fragment, and the lifecycle callbacks resume,
 * pause and release the player.
 */
package com.syrotix.baou.module.home.course;

import butterknife.BindView;
import butterknife.OnClick;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.SupportFragment;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.widget.video.NeuroVideoData;
import com.syrotix.baou.widget.video.NeuroVideoPlayer;
import com.syrotix.baou.widget.video.VideoFullListener;

public class RecordVideoPreviewFragment extends SupportFragment {
    @BindView(R.id.neuroVideoPlayer)
    NeuroVideoPlayer neuroVideoPlayer;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_record_video_preview;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void setupPlayer() {
        super.setupPlayer();

        // Without an arguments bundle there is nothing to play, so the user is told the video is
        // invalid and the fragment is popped before the player is touched.
        if (getArguments() == null) {
            ToastUtils.show(R.string.text_video_invalid);
            pop();
            return;
        }

        NeuroVideoData neuroVideoData = (NeuroVideoData) getArguments().getSerializable("neuroVideoData");
        neuroVideoPlayer.setVideoData(neuroVideoData);
        neuroVideoPlayer.setFullScreen(false);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        neuroVideoPlayer.setOnVideoFullListener(new VideoFullListener() {
            @Override
            public void onEnterFullScreen() {

            }

            @Override
            public void onExitFullScreen() {
                // Leaving full screen dismisses the whole preview rather than returning to an
                // inline view.
                pop();
            }
        });
    }

    @OnClick(R.id.video_preview_close)
    void close() {
        pop();
    }

    @Override
    public void onResume() {
        super.onResume();
        neuroVideoPlayer.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a playing video is paused, so a stopped or not-yet-started player is left as it is.
        if (neuroVideoPlayer.isPlaying()) {
            neuroVideoPlayer.pause();
        }
    }

    @Override
    public void onDestroyView() {
        // Release is wrapped so that a failure inside the player still lets super.onDestroyView
        // run.
        try {
            neuroVideoPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroyView();
    }
}
