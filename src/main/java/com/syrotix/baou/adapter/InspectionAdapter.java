/*
 * Binds each examination reservation row into a list item: number, price, type, time and place,
 * plus a status label and a colour taken from the reservation's status code through the static map
 * and getStatusColor. Rows whose EEG upload has manual analysis status 5 show a finished mark and
 * a result link. Only status "7" rows show the delete area and accept long clicks. The result
 * link, cancel, detail and card clicks all go to the base class's child-click listener. The delete
 * button goes to the swipe listener set through setOnSwipeMenuItemClickListener.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.model.response.ApplyListResponse;
import com.syrotix.baou.widget.SwipeItemLayout;

import java.util.HashMap;
import java.util.List;

/**
 * 检查详情 - Adapter
 */
public class InspectionAdapter extends BaseRvAdapter<ApplyListResponse.RowsBean> {

    /**
     * Shared by every instance and filled once by the static block; a code outside "1" to "7"
     * finds no entry, so getStatusText returns null.
     */
    private static HashMap<String, String> statusNames = new HashMap<>(10);

    static {
        statusNames.put("1", "待缴费");
        statusNames.put("2", "已预约");
        statusNames.put("3", "检查中");
        statusNames.put("4", "已检查");
        statusNames.put("5", "待读图");
        statusNames.put("6", "已读图");
        statusNames.put("7", "已取消");
    }


    private SwipeItemLayout.SwipeMenuItemClickListener<ApplyListResponse.RowsBean> swipeMenuItemClickListener;

    public InspectionAdapter(Context context, List<ApplyListResponse.RowsBean> mDatas, int layoutId) {
        super(context, mDatas, layoutId);
    }

    @Override
    protected void convert(BaseViewHolder holder, ApplyListResponse.RowsBean item, int position, int layoutId) {

        // A null item returns before any view is touched.
        if (item == null) {
            return;
        }

        // getReservation() is dereferenced with no check, here and on every later line, so each
        // row must carry a reservation.
        holder.setText(R.id.apply_num, String.format("检查单号：%s", item.getReservation().getReservation_number()));
        holder.setText(R.id.apply_status, getStatusText(item.getReservation().getStatus()));
        // Hidden on every bind because views are recycled; only the status "7" branch below shows
        // it again.
        holder.setVisibility(R.id.ll_delete_single, View.GONE);

        // One resolved colour tints both the status text and the icon background, so the two
        // always match.
        int color = getStatusColor(item.getReservation().getStatus());
        holder.setTextColor(R.id.apply_status, color).setBackgroundColor(R.id.apply_icon, color);

        // 初级层页面公用数据设置
        holder.setText(R.id.tvPrice, String.format("费用：%s", item.getReservation().getPrice()) + "元");
        //按照不同的类型/状态，来设置详情
        if (item.getReservation().getDetection_name().contains("24")) {
            // Names containing "24" show the description as the address, or "-" when it is null or
            // empty. For values shaped yyyy-MM-dd HH:mm:ss, chars 0 to 10 of the day are the date
            // plus its trailing space and chars 11 to 15 of the time are HH:mm. Shorter strings
            // make substring throw.
            holder.setText(R.id.tv_apply_type, "检查类型：" + item.getReservation().getDetection_name())
                    .setText(R.id.tv_apply_time, String.format("检查时间：%s", item.getReservation().getDetection_day().substring(0, 11)) + item.getReservation().getTime().substring(11,16))
                    .setText(R.id.tv_apply_address, String.format("检查地址：%s", !TextUtils.isEmpty(item.getReservation().getDescription()) ? item.getReservation().getDescription() : "-"));
        } else {
            // Same date and time text as the branch above, but the third line shows the hospital
            // name as the institution.
            holder.setText(R.id.tv_apply_type, "检查类型：" + item.getReservation().getDetection_name())
                    .setText(R.id.tv_apply_time, String.format("检查时间：%s", item.getReservation().getDetection_day().substring(0, 11) + item.getReservation().getTime().substring(11, 16)))
                    .setText(R.id.tv_apply_address, String.format("检查机构：%s", item.getReservation().getHospital_name()));
        }

        // Both are reset to hidden first, so a row without a matching upload never keeps them from
        // a recycled view.
        holder.setVisibility(R.id.tv_see_test, View.GONE);//先设置不可见
        holder.setVisibility(R.id.apply_finish,View.GONE);
        holder.setVisibility(R.id.tv_see_test, View.GONE);//先设置不可见
        // When the upload bean or its status is null, both views stay hidden from the lines above.
        if (item.getEegUploadBean()!= null && item.getEegUploadBean().getManAnalysisStatus() != null) {
            // Only manual analysis status 5 reveals the mark and wires the result link to the
            // child-click listener.
            if (5 == item.getEegUploadBean().getManAnalysisStatus().intValue()){
                holder.setVisibility(R.id.apply_finish,View.VISIBLE);
                holder.getView(R.id.tv_see_test).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_see_test).setOnClickListener(v -> {
                    if (onItemChildClickListener != null) {
                        onItemChildClickListener.onItemChildClick(v, holder, position, item);
                    }
                });
            } else {
                holder.setVisibility(R.id.apply_finish,View.GONE);
                holder.setVisibility(R.id.tv_see_test, View.GONE);

            }
        }

        // The status string is compared with equals on the literal, so a null status falls through
        // to the else branch here.
        if ("7".equals(item.getReservation().getStatus())) {
            holder.getView(R.id.ll_delete_single).setVisibility(View.VISIBLE);
            holder.getView(R.id.btnDelete).setOnClickListener(v -> {
                if (swipeMenuItemClickListener != null) {
                    swipeMenuItemClickListener.onMenuItemClick(R.id.btnDelete, item);
                }

            });

            holder.setOnLongClickListener(R.id.cv_apply, v -> (onItemChildLongClickListener != null && onItemChildLongClickListener.onItemChildLongClick(v, holder, position, item)));
        } else {
            // Clears any long-click listener left on the recycled card by an earlier status "7"
            // row.
            holder.getView(R.id.cv_apply).setOnLongClickListener(null);
        }

        // Cancel, detail and the card share one child-click listener; the caller tells them apart
        // by the clicked view's id.
        holder.setOnClickListener(R.id.tv_cancel_apply, v -> {
            if (onItemChildClickListener != null) {
                onItemChildClickListener.onItemChildClick(v, holder, position, item);
            }
        }).setOnClickListener(R.id.tv_detail_apply, v -> {
            if (onItemChildClickListener != null) {
                onItemChildClickListener.onItemChildClick(v, holder, position, item);
            }
        });

        holder.setOnClickListener(R.id.cv_apply, v -> {
            if (onItemChildClickListener != null) {
                onItemChildClickListener.onItemChildClick(v, holder, position, item);
            }
        });
    }

    /**
     * Statuses "1", "2" and "6" share one colour and "4" and "5" share another. A code outside "1"
     * to "7" leaves colorId at 0.
     */
    private int getStatusColor(String status) {

        int colorId = 0;
        switch (status) {
            case "1":
            case "2":
            case "6":
                colorId = R.color.salmon;
                break;
            case "3":
                colorId = R.color.color_green;
                break;
            case "4":
            case "5":
                colorId = R.color.colorPrimary;
                break;
            case "7":
                colorId = R.color.color_aaa;
                break;
            default:
                break;
        }
        // Resolved against the context held by the base adapter.
        return ContextCompat.getColor(context, colorId);
    }

    private String getStatusText(String status) {
        return statusNames.get(status);
    }
    public void setOnSwipeMenuItemClickListener(SwipeItemLayout.SwipeMenuItemClickListener<ApplyListResponse.RowsBean> swipeMenuItemClickListener) {
        this.swipeMenuItemClickListener = swipeMenuItemClickListener;
    }
}
