/*
 * Connects the detail fragment's fields to views in its inflated layout and wires the difference
 * row's click to showDetail; unbind undoes all of this. Every lookup is required, so a missing id
 * or a wrong view type fails when binding rather than on first use. unbind may run only once. It
 * clears the target reference, nulls each field, detaches the click listener, and finally lets the
 * base binding release its own views.
 */
package com.syrotix.baou.module.home.smart;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class IntelligentInterpretationDetailFragment_ViewBinding extends BaseFragment_ViewBinding {

    /**
     * Fragment being bound; null after unbind, which is how a second unbind call is detected.
     */
    private IntelligentInterpretationDetailFragment target;

    /**
     * Kept so unbind can detach the click listener directly, without going through the target's
     * field, which is already nulled by then.
     */
    private View llIntelligentItemView;

    @UiThread
    public IntelligentInterpretationDetailFragment_ViewBinding(IntelligentInterpretationDetailFragment target, View source) {
        // The base binding runs first, so inherited views are in place before this class fills its
        // own.
        super(target, source);

        this.target = target;

        // Each lookup throws IllegalStateException, with the quoted description in its message, if
        // the id is absent or the view is not of the given class.
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_intelligent_name, "field 'mTvName'", TextView.class);
        target.mTvSource = Utils.findRequiredViewAsType(source, R.id.tv_intelligent_source, "field 'mTvSource'", TextView.class);
        target.mTvAge = Utils.findRequiredViewAsType(source, R.id.tv_intelligent_age, "field 'mTvAge'", TextView.class);
        target.mTvNumber = Utils.findRequiredViewAsType(source, R.id.tv_intelligent_number, "field 'mTvNumber'", TextView.class);
        target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_intelligent_date, "field 'mTvDate'", TextView.class);
        target.ivIntelligentHead = Utils.findRequiredViewAsType(source, R.id.iv_intelligent_head, "field 'ivIntelligentHead'", ImageView.class);
        target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
        target.tvIntelligentItemTitle = Utils.findRequiredViewAsType(source, R.id.tv_intelligent_item_title, "field 'tvIntelligentItemTitle'", TextView.class);
        // This view backs both a field and a click handler, so it is found once, cast separately
        // and remembered for unbind.
        View view = Utils.findRequiredView(source, R.id.ll_intelligent_item, "field 'llIntelligentItem' and method 'showDetail'");
        target.llIntelligentItem = Utils.castView(view, R.id.ll_intelligent_item, "field 'llIntelligentItem'", LinearLayout.class);
        llIntelligentItemView = view;
        // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
        // released on the main thread, so a quick double tap does not open and shut the panel in
        // one go.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showDetail();
            }
        });
        target.tvIntelligentItemLevel = Utils.findRequiredViewAsType(source, R.id.tv_intelligent_item_level, "field 'tvIntelligentItemLevel'", TextView.class);
        target.ivNextDoubleSideLevel = Utils.findRequiredViewAsType(source, R.id.iv_next_doubleSide_level, "field 'ivNextDoubleSideLevel'", ImageView.class);
        target.tvIntelligentItemValueTitle = Utils.findRequiredViewAsType(source, R.id.tv_intelligent_item_valueTitle, "field 'tvIntelligentItemValueTitle'", TextView.class);
        target.tvIntelligentItemState1 = Utils.findRequiredViewAsType(source, R.id.tv_intelligent_item_state_1, "field 'tvIntelligentItemState1'", TextView.class);
        target.tvIntelligentItemState2 = Utils.findRequiredViewAsType(source, R.id.tv_intelligent_item_state_2, "field 'tvIntelligentItemState2'", TextView.class);
        target.tvIntelligentItemState3 = Utils.findRequiredViewAsType(source, R.id.tv_intelligent_item_state_3, "field 'tvIntelligentItemState3'", TextView.class);
        target.tvIntelligentItemState4 = Utils.findRequiredViewAsType(source, R.id.tv_intelligent_item_state_4, "field 'tvIntelligentItemState4'", TextView.class);
        target.tvIntelligentItemState5 = Utils.findRequiredViewAsType(source, R.id.tv_intelligent_item_state_5, "field 'tvIntelligentItemState5'", TextView.class);
        target.leftName1 = Utils.findRequiredViewAsType(source, R.id.left_name_1, "field 'leftName1'", TextView.class);
        target.leftName2 = Utils.findRequiredViewAsType(source, R.id.left_name_2, "field 'leftName2'", TextView.class);
        target.leftName3 = Utils.findRequiredViewAsType(source, R.id.left_name_3, "field 'leftName3'", TextView.class);
        target.leftName4 = Utils.findRequiredViewAsType(source, R.id.left_name_4, "field 'leftName4'", TextView.class);
        target.leftName5 = Utils.findRequiredViewAsType(source, R.id.left_name_5, "field 'leftName5'", TextView.class);
        target.leftValue1 = Utils.findRequiredViewAsType(source, R.id.left_value_1, "field 'leftValue1'", TextView.class);
        target.leftValue2 = Utils.findRequiredViewAsType(source, R.id.left_value_2, "field 'leftValue2'", TextView.class);
        target.leftValue3 = Utils.findRequiredViewAsType(source, R.id.left_value_3, "field 'leftValue3'", TextView.class);
        target.leftValue4 = Utils.findRequiredViewAsType(source, R.id.left_value_4, "field 'leftValue4'", TextView.class);
        target.leftValue5 = Utils.findRequiredViewAsType(source, R.id.left_value_5, "field 'leftValue5'", TextView.class);
        target.rightName1 = Utils.findRequiredViewAsType(source, R.id.right_name_1, "field 'rightName1'", TextView.class);
        target.rightName2 = Utils.findRequiredViewAsType(source, R.id.right_name_2, "field 'rightName2'", TextView.class);
        target.rightName3 = Utils.findRequiredViewAsType(source, R.id.right_name_3, "field 'rightName3'", TextView.class);
        target.rightName4 = Utils.findRequiredViewAsType(source, R.id.right_name_4, "field 'rightName4'", TextView.class);
        target.rightName5 = Utils.findRequiredViewAsType(source, R.id.right_name_5, "field 'rightName5'", TextView.class);
        target.rightValue1 = Utils.findRequiredViewAsType(source, R.id.right_value_1, "field 'rightValue1'", TextView.class);
        target.rightValue2 = Utils.findRequiredViewAsType(source, R.id.right_value_2, "field 'rightValue2'", TextView.class);
        target.rightValue3 = Utils.findRequiredViewAsType(source, R.id.right_value_3, "field 'rightValue3'", TextView.class);
        target.rightValue4 = Utils.findRequiredViewAsType(source, R.id.right_value_4, "field 'rightValue4'", TextView.class);
        target.rightValue5 = Utils.findRequiredViewAsType(source, R.id.right_value_5, "field 'rightValue5'", TextView.class);
        target.llIntelligentDetail = Utils.findRequiredViewAsType(source, R.id.ll_intelligent_detail, "field 'llIntelligentDetail'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        IntelligentInterpretationDetailFragment target = this.target;
        // A second call fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields so the guard above rejects every later call.
        this.target = null;

        target.mTvName = null;
        target.mTvSource = null;
        target.mTvAge = null;
        target.mTvNumber = null;
        target.mTvDate = null;
        target.ivIntelligentHead = null;
        target.mRvList = null;
        target.tvIntelligentItemTitle = null;
        target.llIntelligentItem = null;
        target.tvIntelligentItemLevel = null;
        target.ivNextDoubleSideLevel = null;
        target.tvIntelligentItemValueTitle = null;
        target.tvIntelligentItemState1 = null;
        target.tvIntelligentItemState2 = null;
        target.tvIntelligentItemState3 = null;
        target.tvIntelligentItemState4 = null;
        target.tvIntelligentItemState5 = null;
        target.leftName1 = null;
        target.leftName2 = null;
        target.leftName3 = null;
        target.leftName4 = null;
        target.leftName5 = null;
        target.leftValue1 = null;
        target.leftValue2 = null;
        target.leftValue3 = null;
        target.leftValue4 = null;
        target.leftValue5 = null;
        target.rightName1 = null;
        target.rightName2 = null;
        target.rightName3 = null;
        target.rightName4 = null;
        target.rightName5 = null;
        target.rightValue1 = null;
        target.rightValue2 = null;
        target.rightValue3 = null;
        target.rightValue4 = null;
        target.rightValue5 = null;
        target.llIntelligentDetail = null;

        // Removing the listener drops the anonymous class's reference to the fragment, so the row
        // can no longer call showDetail after unbind.
        llIntelligentItemView.setOnClickListener(null);
        llIntelligentItemView = null;

        // Base cleanup runs last, after this class's own fields and listener are released.
        super.unbind();
    }
}
