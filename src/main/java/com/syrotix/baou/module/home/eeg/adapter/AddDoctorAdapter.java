/*
 * Binds each DoctorBean row of a list: the title shows the doctor's user name, in the selected
 * color when the bean is marked selected and dark gray otherwise. A tap on the row's frame
 * container is passed to the adapter's item click listener with the holder, position and bean.
 */
package com.syrotix.baou.module.home.eeg.adapter;

import android.content.Context;
import android.widget.FrameLayout;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseRvAdapter;
import com.syrotix.baou.core.base.BaseViewHolder;
import com.syrotix.baou.core.entity.DoctorBean;
import com.syrotix.baou.helper.utils.ResUtils;

import java.util.List;

public class AddDoctorAdapter extends BaseRvAdapter<DoctorBean> {

    public AddDoctorAdapter(Context mContext, List<DoctorBean> mDatas, int layoutId) {
        super(mContext, mDatas, layoutId);
    }

    @Override
    protected void convert(BaseViewHolder holder, final DoctorBean item, final int position, int viewType) {
        holder.setText(R.id.tv_title, item.getDoctor().getUserName())
                .setTextColor(R.id.tv_title, item.isSelected() ? ResUtils.getColor(R.color.color_selected_color) : ResUtils.getColor(R.color.colorGray333));
        FrameLayout container = (FrameLayout) holder.getView(R.id.fl_container);
        // The listener is checked when the click happens, not at bind time, so a listener set
        // after binding still gets clicks.
        container.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(holder, position, item);
            }
        });
    }
}
