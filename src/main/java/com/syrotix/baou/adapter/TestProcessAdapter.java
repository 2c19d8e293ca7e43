/*
 * Renders the status history of a reservation as a step timeline. Each row sets its step shape
 * from its place in the list and then labels it with the shortened time and content. The status
 * passed to setStatus decides whether the last step also prompts the user to view the EEG report.
 * Every step is gray except the last, which uses the selected colour.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.model.response.ReservationDetailResponse;
import com.syrotix.baou.widget.OrderStepView;

import java.util.List;

public class TestProcessAdapter extends BaseRvAdapter<ReservationDetailResponse.StatusChangeList> {
    /**
     * This is read on every bind, so a new status only shows once the rows are bound again.
     */
    private String status;

    public void setStatus(String status) {
        this.status = status;
    }

    public TestProcessAdapter(Context mContext, List<ReservationDetailResponse.StatusChangeList> mDataList,
                              int mLayoutResId) {
        super(mContext, mDataList, mLayoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, ReservationDetailResponse.StatusChangeList data, int position, int viewType) {

        OrderStepView orderStepView = holder.getView(R.id.order_stepView);
        // Step type 0 marks the first step, 2 the last and 1 the others. A single item counts as
        // first.
        if (position == 0) {
            orderStepView.setType(0);
        } else if (position == getDataCount2() - 1) {
            orderStepView.setType(2);
        } else {
            orderStepView.setType(1);
        }
        // The space becomes a line break. For a value shaped like yyyy-MM-dd HH:mm:ss,
        // substring(5, 16) then keeps "MM-dd" and "HH:mm" on two lines and drops the year and the
        // seconds.
        String createTime = data.getCreate_time().replace(" ", "\n");
        // Under status "5", the last step gets an extra line prompting the user to view the EEG
        // report, shown in the selected colour. Earlier steps stay gray.
        if ("5".equals(status)) {
            if (position == getDataCount2() - 1) {
                orderStepView.setLabels(createTime.substring(5, 16),
                        data.getContent() + "\n  查看脑电报告>>", ContextCompat.getColor(context, R.color.color_selected_color));
            } else {
                orderStepView.setLabels(createTime.substring(5, 16),
                        data.getContent(), ContextCompat.getColor(context, R.color.colorGray999));
            }
        } else {
            // Under any other status, the last step gets the selected colour without the report
            // prompt, and earlier steps are gray.
            orderStepView.setLabels(createTime.substring(5, 16),
                    data.getContent(), position == getDataCount2() - 1 ? ContextCompat.getColor(context, R.color.color_selected_color) : ContextCompat.getColor(context, R.color.colorGray999));
        }
    }
}
