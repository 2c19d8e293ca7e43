/*
 * Shows rash images for untoward-effect records, each with a delete control. An item with a local
 * Uri loads from the device, and any other item is fetched by file id. The delete tap is forwarded
 * to the child click listener.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.bean.PrescriptionUntowardEffectFileMap;

import java.util.List;

public class RashImgAdapter extends BaseRvAdapter<PrescriptionUntowardEffectFileMap> {

    public RashImgAdapter(Context mContext, List<PrescriptionUntowardEffectFileMap> mDataList, int mLayoutResId) {
        super(mContext, mDataList, mLayoutResId);
    }

    @Override
    public void convert(final BaseViewHolder holder, PrescriptionUntowardEffectFileMap data, final int position, final int viewType) {
        ImageView imageView = holder.getView(R.id.iv_img);
        Uri localPath = data.getLocalPath();
        // A null local Uri means the image comes from the file service by id. A non-null Uri is
        // loaded straight from the device.
        if (localPath == null) {
            Glide.with(context)
                    .load("http://files.example/cloud/unify/common/file?file_id=" + data.getFileId())
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(localPath)
                    .into(imageView);
        }
        // The adapter removes nothing itself. The listener receives the delete view, holder,
        // position and item.
        holder.setOnClickListener(R.id.iv_del, view -> {
            if (onItemChildClickListener != null) {
                onItemChildClickListener.onItemChildClick(view, holder, position, data);
            }
        });
    }
}
