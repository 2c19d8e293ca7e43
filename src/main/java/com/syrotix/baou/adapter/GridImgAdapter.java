/*
 * Shows a grid of images that Glide loads from each string item, with a delete icon shown only
 * when showDelete is set. Taps on the image, and on the delete icon while it is visible, go to the
 * base adapter's child click listener with the view, holder, position and item.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import java.util.List;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;

public class GridImgAdapter extends BaseRvAdapter<String> {

    private boolean showDelete;

    @Override
    public void convert(BaseViewHolder holder, String item, int position, int viewType) {
        ImageView ivImg = holder.getView(R.id.iv_img);
        Glide.with(context)
                .load(item)
                .into(ivImg);
        // Both taps reach the same listener, which can tell them apart by the clicked view's id.
        holder.setVisibility(R.id.iv_del, showDelete ? View.VISIBLE : View.GONE)
                .setOnClickListener(R.id.iv_img, view -> {
                    if (onItemChildClickListener != null) {
                        onItemChildClickListener.onItemChildClick(view, holder, position, item);
                    }
                })
                .setOnClickListener(R.id.iv_del, showDelete ? (view) -> {
                    if (onItemChildClickListener != null) {
                        onItemChildClickListener.onItemChildClick(view, holder, position, item);
                    }
                } : null);
    }

    public GridImgAdapter(Context context, List<String> data, int layoutId) {
        super(context, data, layoutId);
    }
}
