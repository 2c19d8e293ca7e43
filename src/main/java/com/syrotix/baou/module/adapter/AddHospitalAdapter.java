/*
 * Adapter for a selectable list of testing institutions, each named by its hospital. The selected
 * row shows the view_stub marker, the panel background and the selected text color, while the
 * others get the default background and gray text. A row tap goes to the item click listener with
 * its holder, position and item.
 */
package com.syrotix.baou.module.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseRvAdapter;
import com.syrotix.baou.core.base.BaseViewHolder;
import com.syrotix.baou.core.entity.HospitalDataList;
import com.syrotix.baou.helper.utils.ResUtils;

import java.util.List;

/**
 * 检测机构数据
 */
public class AddHospitalAdapter extends BaseRvAdapter<HospitalDataList> {
    public AddHospitalAdapter(Context context, List<HospitalDataList> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void convert(BaseViewHolder holder, HospitalDataList data, int position, int type) {
        holder.setVisibility(R.id.view_stub, data.isSelected() ? View.VISIBLE : View.GONE)
                .setBackgroundColor(R.id.fl_container, data.isSelected() ? ResUtils.getColor(R.color.backgroundPanel) : ResUtils.getColor(R.color.backgroundColor))
                .setTextColor(R.id.tv_title, data.isSelected() ? ResUtils.getColor(R.color.color_selected_color) : ResUtils.getColor(R.color.colorGray333))
                .setText(R.id.tv_title, data.getHospital().getHospitalName());

        FrameLayout container = holder.getView(R.id.fl_container);
        // The listener field is checked at tap time, so no callback is made while it is null.
        container.setOnClickListener(v -> {
            if (mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(holder, position, data);
        });
    }
}
