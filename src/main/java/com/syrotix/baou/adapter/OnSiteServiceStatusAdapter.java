/*
 * Draws a vertical status timeline for an on-site service, with one row for each status change.
 * Each row sets its connector lines, highlight dot and time colour from where it sits in the list,
 * then fills in the status text and a two-line timestamp.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import java.util.List;
import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.model.response.OnSiteServiceDetailResponse;

public class OnSiteServiceStatusAdapter extends BaseRvAdapter<OnSiteServiceDetailResponse.StatusChangeListBean> {

    public OnSiteServiceStatusAdapter(Context context, List<OnSiteServiceDetailResponse.StatusChangeListBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void convert(BaseViewHolder holder, OnSiteServiceDetailResponse.StatusChangeListBean data, int position, int viewType) {
        // The row count is read on every bind, so the first and last rows follow the current size
        // of the list.
        int itemCount = getItemCount();
        // The first row has no connector above it. The connector below shows only when a later row
        // exists. A one-item list takes this branch, so that item never gets the last-row
        // highlight or the report link.
        if (position == 0) {
            holder.setVisibility(R.id.view_split_0, View.INVISIBLE)
                    .setVisibility(R.id.view_split_1, itemCount > 1 ? View.VISIBLE : View.INVISIBLE)
                    .setVisibility(R.id.view_circle_alpha, View.INVISIBLE)
                    .setTextColor(R.id.tv_time, AppResources.getColor(R.color.colorGray999));
        } else if (position == (itemCount - 1)) {
            // The last row is the current status. It gets the alpha ring, the primary-colour dot,
            // primary-colour status and time text, and a visible report link.
            holder.setVisibility(R.id.view_split_0, View.VISIBLE)
                    .setVisibility(R.id.view_split_1, View.INVISIBLE)
                    .setVisibility(R.id.view_circle_alpha, View.VISIBLE)
                    .setBackgroundResource(R.id.view_circle, R.drawable.shape_circle_color_primary)
                    .setTextColor(R.id.tv_status, AppResources.getColor(R.color.colorPrimary))
                    .setVisibility(R.id.tv_look_report, View.VISIBLE)
                    .setTextColor(R.id.tv_time, AppResources.getColor(R.color.colorPrimary));
        } else {
            // A middle row shows both connectors and no alpha ring.
            holder.setVisibility(R.id.view_split_0, View.VISIBLE)
                    .setVisibility(R.id.view_split_1, View.VISIBLE)
                    .setVisibility(R.id.view_circle_alpha, View.INVISIBLE)
                    .setTextColor(R.id.tv_time, AppResources.getColor(R.color.colorGray999));
        }

        // createTime is parsed as "yyyy-MM-dd HH:mm:ss" and shown as month-day on one line and
        // hour:minute on the next.
        holder.setText(R.id.tv_status, data.getText())
                .setText(R.id.tv_time, DateUtils.formatMillis(DateUtils.parseMillis(data.getCreateTime(), "yyyy-MM-dd HH:mm:ss"), "MM-dd\nHH:mm"));
    }
}
