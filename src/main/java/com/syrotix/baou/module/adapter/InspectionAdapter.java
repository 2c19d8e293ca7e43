/*
 * Binds inspection reservation rows, showing number, fee, status text and colour, detection type,
 * time, and either an address or the hospital. Status codes start at 1 and drive both the text
 * array lookup and getStatusColor; code 7 also enables the delete menu and long press. Because
 * rows are recycled, every optional view is first hidden and the card's long-click listener is set
 * or cleared on each bind. Clicks on the card, the cancel and detail views and the see-test button
 * all go to one item click listener, which tells them apart by the view passed in.
 */
package com.syrotix.baou.module.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseRvAdapter;
import com.syrotix.baou.core.base.BaseViewHolder;
import com.syrotix.baou.core.resp.ApplyListResponse;
import com.syrotix.baou.widget.SwipeItemLayout;

import java.util.List;

public class InspectionAdapter extends BaseRvAdapter<ApplyListResponse.RowsBean> {

    /**
     * Receives delete taps for status-7 rows; it stays null until setOnSwipeMenuItemClickListener
     * is called, and taps are ignored until then.
     */
    private SwipeItemLayout.SwipeMenuItemClickListener<ApplyListResponse.RowsBean> swipeMenuItemClickListener;

    public InspectionAdapter(Context context, List<ApplyListResponse.RowsBean> datas, int layoutID) {
        super(context, datas, layoutID);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, ApplyListResponse.RowsBean item, int position, int viewType) {
        if (item == null) {
            return;
        }
        holder.setText(R.id.apply_num, String.format(context.getString(R.string.check_number), item.getReservation().getReservationNumber()));
        // Status is 1-based: status 3 reads element 2 of the array, so the array needs one entry
        // per status code.
        holder.setText(R.id.apply_status, context.getResources().getStringArray(R.array.inspection_payment_type)[item.getReservation().getStatus() - 1]);
        // Hidden on each bind and shown again below only for status 7, so a recycled row never
        // keeps a delete menu.
        holder.setVisibility(R.id.ll_delete_single, View.GONE);
        int color = getStatusColor(item.getReservation().getStatus());
        holder.setTextColor(R.id.apply_status, color).setBackgroundColor(R.id.apply_icon, color);
        holder.setText(R.id.tvPrice, String.format(context.getString(R.string.fee), item.getReservation().getPrice()));

        // Both branches build the time from the first 11 characters of the detection day plus
        // characters 11 to 15 of the time string, for example the hour and minute of a value
        // shaped as a date, a space and HH:mm:ss.
        if (item.getReservation().getDetectionName().contains("24")) {//24小时动态脑电检测，显示申请地址，否则显示机构预约地址
            holder.setText(R.id.tv_apply_type, context.getString(R.string.check_type) + item.getReservation().getDetectionName())
                    .setText(R.id.tv_apply_time, String.format(context.getString(R.string.check_time), item.getReservation().getDetectionDay().substring(0, 11)) + item.getReservation().getTime().substring(11, 16))
                    .setText(R.id.tv_apply_address, String.format(context.getString(R.string.check_addr),
                            !TextUtils.isEmpty(item.getReservation().getDescription()) ? item.getReservation().getDescription() : "-"));
        } else {
            holder.setText(R.id.tv_apply_type, context.getString(R.string.check_type) + item.getReservation().getDetectionName())
                    .setText(R.id.tv_apply_time, String.format(context.getString(R.string.check_time), item.getReservation().getDetectionDay().substring(0, 11) + item.getReservation().getTime().substring(11, 16)))
                    .setText(R.id.tv_apply_address, String.format(context.getString(R.string.check_agency), item.getReservation().getHospitalName()));
        }

        //按钮状态
        holder.setVisibility(R.id.tv_see_test, View.GONE);
        holder.setVisibility(R.id.apply_finish, View.GONE);
        holder.setVisibility(R.id.tv_see_test, View.GONE);
        // The finish label and see-test button appear only when the upload exists and its manual
        // analysis status is exactly 5; a null status leaves both hidden by the reset above.
        if (item.getEegUploadBean() != null) {
            if (item.getEegUploadBean().getManAnalysisStatus() != null) {
                if (5 == item.getEegUploadBean().getManAnalysisStatus()) {
                    holder.setVisibility(R.id.apply_finish, View.VISIBLE);
                    holder.getView(R.id.tv_see_test).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_see_test).setOnClickListener(view -> {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(view, holder, position, item);
                        }
                    });
                } else {
                    holder.setVisibility(R.id.apply_finish, View.GONE);
                    holder.setVisibility(R.id.tv_see_test, View.GONE);
                }
            }
        }

        if (7 == item.getReservation().getStatus()) {
            holder.getView(R.id.ll_delete_single).setVisibility(View.VISIBLE);

            holder.getView(R.id.btnDelete).setOnClickListener(v -> {
                if (swipeMenuItemClickListener != null) {
                    swipeMenuItemClickListener.onMenuItemClick(R.id.btnDelete, item);
                }
            });
            // Long press is wired only on status-7 rows, and it reports the event as consumed only
            // when a listener exists and returns true.
            holder.setOnLongClickListener(R.id.cv_apply, v -> {
                return onItemLongClickListener != null && onItemLongClickListener.onItemLongClick(v, holder, position, item);
            });
        } else {
            // Clears a long-click listener that a recycled row may still carry from an earlier
            // status-7 item.
            holder.getView(R.id.cv_apply).setOnLongClickListener(null);
        }
        holder.setOnClickListener(R.id.tv_cancel_apply, v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, holder, position, item);
            }
        }).setOnClickListener(R.id.tv_detail_apply, v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, holder, position, item);
            }
        });
        holder.setOnClickListener(R.id.cv_apply, v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, holder, position, item);
            }
        });
    }

    /**
     * 预约状态对应的颜色
     */
    private int getStatusColor(int code) {
        int color;
        // Any unlisted code falls to 0, and that value is then passed to ContextCompat.getColor as
        // the resource id.
        switch (code) {
            case 3:
                color = R.color.color_green;
                break;
            case 7:
                color = R.color.color_aaa;
                break;
            case 1:
            case 2:
            case 6:
                color = R.color.salmon;
                break;
            case 4:
            case 5:
                color = R.color.colorPrimary;
                break;
            default:
                color = 0;
                break;
        }
        return ContextCompat.getColor(context, color);
    }

    public void setOnSwipeMenuItemClickListener(SwipeItemLayout.SwipeMenuItemClickListener<ApplyListResponse.RowsBean> listener) {
        this.swipeMenuItemClickListener = listener;
    }
}
