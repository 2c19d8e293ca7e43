/*
 * Shows prescription images in cells, loading the entry's local Uri when it has one and otherwise
 * a server URL built from its file id. The delete icon on each cell reports to the item click
 * listener with the cell's position and entry.
 */
package com.syrotix.baou.module.adapter;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseRvAdapter;
import com.syrotix.baou.core.base.BaseViewHolder;
import com.syrotix.baou.core.entity.PrescriptionFileMap;

import java.util.List;

/**
 * Module: 图片适配器
 */

public class PrescriptionsImgAdapter extends BaseRvAdapter<PrescriptionFileMap> {

    public PrescriptionsImgAdapter(Context context, List<PrescriptionFileMap> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
    }

    @Override
    public void convert(BaseViewHolder holder, PrescriptionFileMap item, int position, int viewType) {
        ImageView imageView = holder.getView(R.id.iv_img);
        Uri localPath = item.getLocalPath();
        // The local Uri wins whenever it is set; the file id is read only when it is null.
        if(localPath == null) {
            String url = "https://app.example/cloud/unify/common/file?file_id=" + item.getFileId();
            Glide.with(context).load(url).into(imageView);
        }
        else {
            Glide.with(context).load(localPath).into(imageView);
        }
        // Only the delete icon carries a click listener; tapping the image itself reports nothing.
        holder.setOnClickListener(R.id.iv_del, v -> {
            if(itemClickListener != null) {
                itemClickListener.onItemClick(v, holder, position, item);
            }
        });
    }

}
