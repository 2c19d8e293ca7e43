/*
 * Lists devices found by smart config. Each row shows the device name inside an ambulatory EEG
 * device label, with its host and MAC, and the connect tap is reported to the child click
 * listener.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import java.util.List;
import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.bean.SmartConfigBean;

public class SmartConfigAdapter extends BaseRvAdapter<SmartConfigBean> {

    public SmartConfigAdapter(Context context, List<SmartConfigBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(BaseViewHolder holder, SmartConfigBean data, int position, int viewType) {
        // The info line reads as host followed by the MAC in parentheses.
        holder.setText(R.id.tv_name, "动态脑电图仪(" + data.getName() + ")")
                .setText(R.id.tv_info, data.getHost() + " (" + data.getMac() + ")")
                .setOnClickListener(R.id.tv_connect, view -> {
                    // The caller starts the connection. This adapter only forwards the tap
                    // together with the device item.
                    if (onItemChildClickListener != null) {
                        onItemChildClickListener.onItemChildClick(view, holder, position, data);
                    }
                });
    }
}
