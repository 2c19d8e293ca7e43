package com.syrotix.baou.widget.video;

import android.content.Context;
import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The guide's video list: each row shows its title with a play and a full-screen button; the
 * screen puts the player into the row that asked to play.
 */
public class NeuroVideoAdapter extends BaseRvAdapter<VideoData> {

    private OnVideoPlayListener playListener;

    public NeuroVideoAdapter(Context context, List<VideoData> data, int layoutId) {
        super(context, data, layoutId);
    }

    public void setData(List<VideoData> data) {
        getData().clear();
        if (data != null) getData().addAll(data);
        notifyDataSetChanged();
    }

    public void setOnVideoPlayListener(OnVideoPlayListener listener) {
        this.playListener = listener;
    }

    /** Shows the row's title and buttons (false while the player covers the row), or hides them. */
    public void setControlsVisible(BaseViewHolder holder, boolean playing) {
        if (holder == null) return;
        int controls = playing ? View.GONE : View.VISIBLE;
        holder.setVisibility(R.id.tv_video_title, controls)
                .setVisibility(R.id.tv_video_play, controls)
                .setVisibility(R.id.tv_video_full, controls);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, VideoData item, int position, int layoutId) {
        holder.setText(R.id.tv_video_title, item.getVideoTitle());
        setControlsVisible(holder, false);
        holder.setOnClickListener(R.id.tv_video_play, v -> {
            if (playListener != null) playListener.onVideoPlay(holder, item, false);
        });
        holder.setOnClickListener(R.id.tv_video_full, v -> {
            if (playListener != null) playListener.onVideoPlay(holder, item, true);
        });
    }

    public interface OnVideoPlayListener {
        void onVideoPlay(BaseViewHolder holder, VideoData videoData, boolean fullScreen);
    }
}
