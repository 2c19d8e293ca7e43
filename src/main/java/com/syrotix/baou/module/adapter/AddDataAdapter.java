/*
 * Adapter for a selectable list of entries, each shown by its hospital name. Selection changes
 * only the title text color, and a tap on a row is forwarded with its holder, position and item to
 * the item click listener.
 */
package com.syrotix.baou.module.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseRvAdapter;
import com.syrotix.baou.core.base.BaseViewHolder;
import com.syrotix.baou.core.entity.OrganizeDataList;
import com.syrotix.baou.helper.utils.ResUtils;

import java.util.List;

/**
 * 科室数据
 */
public class AddDataAdapter extends BaseRvAdapter<OrganizeDataList> {
    public AddDataAdapter(Context context, List<OrganizeDataList> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrganizeDataList data, int position, int type) {
        LinearLayout container = holder.getView(R.id.fl_container);
        // The title background is the panel color whether or not the item is selected.
        holder.setBackgroundColor(R.id.tv_title, ResUtils.getColor(R.color.backgroundPanel))
                .setTextColor(R.id.tv_title, data.isSelected() ? ResUtils.getColor(R.color.color_selected_color) : ResUtils.getColor(R.color.colorGray333))
                .setText(R.id.tv_title, data.getHospital().getHospitalName());

        container.setOnClickListener(v -> {
            // The listener is read at click time, so one set after binding still receives the tap.
            if (mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(holder, position, data);
        });
    }
}
