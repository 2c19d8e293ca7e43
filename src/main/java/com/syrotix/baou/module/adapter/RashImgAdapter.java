/*
 * Shows the images attached to an adverse-reaction record, one per cell, in the same way as the
 * prescription image cells. An entry's local Uri is loaded when present; otherwise a URL is built
 * from its file id. The delete icon forwards the tap to the item click listener.
 */
package com.syrotix.baou.module.adapter;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseRvAdapter;
import com.syrotix.baou.core.base.BaseViewHolder;
import com.syrotix.baou.core.entity.PrescriptionUntowardEffectFileMap;

import java.util.List;

/**
 * Module: 图片适配器
 */

public class RashImgAdapter extends BaseRvAdapter<PrescriptionUntowardEffectFileMap> {

    public RashImgAdapter(Context context, List<PrescriptionUntowardEffectFileMap> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    public void convert(BaseViewHolder holder, PrescriptionUntowardEffectFileMap item, int position, int viewType) {
        ImageView imageView = holder.getView(R.id.iv_img);
        Uri localPath = item.getLocalPath();
        // A null local path means the image is fetched by file id; any non-null Uri is loaded
        // directly and the file id is ignored.
        if(localPath == null) {
            String url = "https://app.example/cloud/unify/common/file?file_id=" + item.getFileId();
            Glide.with(context).load(url).into(imageView);
        }
        else {
            Glide.with(context).load(localPath).into(imageView);
        }
        // Only the delete icon reports clicks, passing the cell's position and entry.
        holder.setOnClickListener(R.id.iv_del, v -> {
            if(itemClickListener != null) {
                itemClickListener.onItemClick(v, holder, position, item);
            }
        });
    }

}
