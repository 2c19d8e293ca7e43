/*
 * Shows EEG files from a file-read response in sections: headers show a title, and file rows show
 * the name, a readable size and, in selection mode, a check icon whose image and colour follow the
 * section's selected flag.
 */
package com.syrotix.baou.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.text.format.Formatter;
import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseSectionAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.bean.EegUploadListSectionBean;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.model.response.EegFileReadResponse;

public class EegUploadListAdapter extends BaseSectionAdapter<EegUploadListSectionBean, BaseViewHolder> {

    @Override
    protected void convertSectionHeader(BaseViewHolder holder, EegUploadListSectionBean section, int position) {
        holder.setText(R.id.tv_title, section.getHeader());
    }

    @Override
    protected void convert(BaseViewHolder holder, EegUploadListSectionBean section, int position, int viewType) {
        EegFileReadResponse.EegFileListBean fileListBean = section.getEntity();
        // A row without an entity skips the text but still updates the check icon, so its
        // selection display stays current.
        if (fileListBean != null) {
            holder.setText(R.id.tv_name, fileListBean.getFileName())
                    .setText(R.id.tv_size, Formatter.formatFileSize(context, fileListBean.getFileBytes()));
        }
        AppCompatImageView ivCheck = holder.getView(R.id.iv_check);
        if (isSelectable()) {
            ivCheck.setVisibility(View.VISIBLE);
            ivCheck.setImageResource(section.isSelected() ? R.drawable.ic_check : R.drawable.ic_uncheck);
            ivCheck.setColorFilter(section.isSelected() ? AppResources.getColor(R.color.colorPrimary) : AppResources.getColor(R.color.colorGray333));
        } else {
            ivCheck.setVisibility(View.GONE);
        }
    }

    /**
     * The base adapter gets a null context, a null list and layout ids of 0.
     */
    protected EegUploadListAdapter() {
        super(null, null, 0, 0);
    }
}
