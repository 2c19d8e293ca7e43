/*
 * Shows prescription images, each with a delete control. An item with a local Uri loads from the
 * device. Any other item is fetched from the file service by its file id. Deletion is only
 * reported to the child click listener.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.bean.PrescriptionFileMap;

import java.util.List;

public class PrescriptionsImgAdapter extends BaseRvAdapter<PrescriptionFileMap> {

    public PrescriptionsImgAdapter(Context mContext, List<PrescriptionFileMap> mDataList, int mLayoutResId) {
        super(mContext, mDataList, mLayoutResId);
    }

    @Override
    public void convert(final BaseViewHolder holder, PrescriptionFileMap data, final int position, final int viewType) {
        ImageView imageView = holder.getView(R.id.iv_img);
        Uri localPath = data.getLocalPath();
        // The local Uri takes precedence when present. Only items without one are loaded remotely
        // by file id.
        if (localPath == null) {
            Glide.with(context)
                    .load("http://files.example/cloud/unify/common/file?file_id=" + data.getFileId())
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(localPath)
                    .into(imageView);
        }
        // The delete tap passes the view, holder, position and item to the child click listener,
        // and the caller removes the item.
        holder.setOnClickListener(R.id.iv_del, view -> {
            if (onItemChildClickListener != null) {
                onItemChildClickListener.onItemChildClick(view, holder, position, data);
            }
        });
    }

}
