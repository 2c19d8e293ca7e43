/*
 * Connects AttackStatisticalFragment to its layout. The constructor looks up six views by id and
 * stores them in the fragment's fields, and routes clicks on the year-month row to
 * getMorbidityLogListByYearMouth. unbind reverses this by clearing the fields and the listener. It
 * may run only once, because a second call finds target already null and throws.
 */
package com.syrotix.baou.module.home.course;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class AttackStatisticalFragment_ViewBinding extends BaseFragment_ViewBinding {

    private AttackStatisticalFragment target;

    private View yearMonthView;

    @UiThread
    public AttackStatisticalFragment_ViewBinding(final AttackStatisticalFragment target, View source) {
        super(target, source);
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type; the quoted text
        // names the field in that error.
        target.mFlContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'mFlContainer'", FrameLayout.class);
        target.mTvYearMonth = Utils.findRequiredViewAsType(source, R.id.tv_year_month, "field 'mTvYearMonth'", TextView.class);
        target.mTvTotalCount = Utils.findRequiredViewAsType(source, R.id.tv_total_count, "field 'mTvTotalCount'", TextView.class);
        target.mTvAverageDuration = Utils.findRequiredViewAsType(source, R.id.tv_average_duration, "field 'mTvAverageDuration'", TextView.class);
        target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
        target.mRvMonitorDetail = Utils.findRequiredViewAsType(source, R.id.rv_monitor_detail, "field 'mRvMonitorDetail'", RecyclerView.class);

        yearMonthView = Utils.findRequiredView(source, R.id.ll_year_month, "method 'getMorbidityLogListByYearMouth'");
        // The debouncing listener drops rapid repeat clicks, so one quick double tap opens one
        // picker.
        yearMonthView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.getMorbidityLogListByYearMouth();
            }
        });
    }

    @Override
    public void unbind() {
        AttackStatisticalFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFlContainer = null;
        target.mTvYearMonth = null;
        target.mTvTotalCount = null;
        target.mTvAverageDuration = null;
        target.mRvList = null;
        target.mRvMonitorDetail = null;

        // The listener is removed so the row no longer holds a reference to the fragment.
        yearMonthView.setOnClickListener(null);
        yearMonthView = null;

        super.unbind();
    }
}
