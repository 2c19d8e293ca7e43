/*
 * Draws a reservation's status changes as a step timeline, one OrderStepView per change, with the
 * first step highlighted and the rest in gray. The test type given to setTestType decides whether
 * the first step also carries a link-style prompt for the report. It has to be set before rows
 * bind to affect them.
 */
package com.syrotix.baou.module.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseRvAdapter;
import com.syrotix.baou.core.base.BaseViewHolder;
import com.syrotix.baou.core.resp.ReservationDetailResponse;
import com.syrotix.baou.widget.OrderStepView;

import java.util.List;

/**
 * Module: 适配器
 */

public class TestProcessAdapter extends BaseRvAdapter<ReservationDetailResponse.StatusChangeList> {

    /**
     * Compared against "5"; null or any other value gives plain step text.
     */
    private String testType;

    public void setTestType(String testType) {
        this.testType = testType;
    }

    public TestProcessAdapter(Context context, List<ReservationDetailResponse.StatusChangeList> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    @Override
    protected void convert(BaseViewHolder holder, ReservationDetailResponse.StatusChangeList datasBean, int position, int viewType) {
        OrderStepView orderStepView = holder.getView(R.id.order_stepView);
        // Type 0 marks the first step, 2 the last and 1 any middle one; a single-entry list gets 0
        // because the first check wins.
        if(position ==0){
            orderStepView.setType(0);
        }else if (position == getDataSize()-1){
            orderStepView.setType(2);
        }else {
            orderStepView.setType(1);
        }

        String create_time = datasBean.getCreate_time();
        // The space becomes a line break, and substring(5,16) then keeps characters 5 through 15.
        // For a "yyyy-MM-dd HH:mm:ss" value that leaves month-day, a break, and hour:minute. The
        // string must be at least 16 characters long.
        String time = create_time.replace(" ", "\n");

        if("5".equals(testType)){
            if(position == 0){
                orderStepView.setStep(time.substring(5,16),datasBean.getContent()+"\n  查看脑电报告>>",ContextCompat.getColor(context, R.color.color_selected_color));
            }else {
                orderStepView.setStep(time.substring(5,16),datasBean.getContent(),ContextCompat.getColor(context, R.color.colorGray999));
            }
        }else {
            if(position == 0){
                orderStepView.setStep(time.substring(5,16),datasBean.getContent(),ContextCompat.getColor(context, R.color.color_selected_color));
            }else {
                orderStepView.setStep(time.substring(5,16),datasBean.getContent(),ContextCompat.getColor(context, R.color.colorGray999));
            }
        }
    }

}
