/*
 * Shows help-centre questions with their answers; tapping a question row shows or hides its answer
 * and turns the arrow icon to match.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import java.util.List;
import android.view.View;
import android.widget.ImageView;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.bean.HelpCenterBean;

public class HelpCenterAdapter extends BaseRvAdapter<HelpCenterBean> {
    @Override
    protected void convert(BaseViewHolder holder, HelpCenterBean helpCenterBean, int position, int viewType) {
        // A null bean leaves the row as it was, with no click handler added.
        if (helpCenterBean != null) {
            holder.setText(R.id.tv_question, helpCenterBean.getQuestion())
                    .setText(R.id.tv_answer, helpCenterBean.getAnswer());

            ImageView imageView = holder.getView(R.id.item_help_center_expand);
            holder.setOnClickListener(R.id.ll_question, view -> {
                // The answer's current visibility decides the toggle: hiding turns the icon to 90
                // degrees and showing turns it to 270.
                if (holder.getView(R.id.tv_answer).getVisibility() == View.VISIBLE) {
                    holder.setVisibility(R.id.tv_answer, View.GONE);
                    imageView.setRotation(90);
                } else {
                    holder.setVisibility(R.id.tv_answer, View.VISIBLE);
                    imageView.setRotation(270);
                }
            });
        }
    }

    public HelpCenterAdapter(Context context, List<HelpCenterBean> data, int layoutId) {
        super(context, data, layoutId);
    }
}
