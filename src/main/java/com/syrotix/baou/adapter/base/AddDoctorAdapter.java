/*
 * Shows each DoctorBean's doctor user name as the row title, coloured by the item's selected flag.
 * Taps on the fl_container frame are forwarded to the item click listener held by BaseAdapter.
 */
package com.syrotix.baou.adapter.base;

import android.content.Context;
import android.widget.FrameLayout;

import com.syrotix.baou.R;
import com.syrotix.baou.bean.DoctorBean;
import com.syrotix.baou.helper.util.AppResources;

import java.util.List;

public class AddDoctorAdapter extends BaseRvAdapter<DoctorBean> {

    public AddDoctorAdapter(Context context, List<DoctorBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void convert(BaseViewHolder holder, DoctorBean item, int position, int viewType) {

        holder.setText(R.id.tv_title, item.getDoctor().getUserName())
                .setTextColor(R.id.tv_title, item.isSelected() ? AppResources.getColor(R.color.color_selected_color) : AppResources.getColor(R.color.colorGray333));


        FrameLayout flContainer = holder.getView(R.id.fl_container);
        // The listener is set again on every bind, so it replaces the previous one and captures
        // the position of this bind rather than reading the holder's current position.
        flContainer.setOnClickListener(v -> {
            if (null != onItemClickListener) {
                onItemClickListener.onChildClick(holder, position, item);
            }
        });
    }
}
