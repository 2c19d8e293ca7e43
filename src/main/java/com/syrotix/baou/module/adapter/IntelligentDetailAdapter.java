/*
 * Binds expandable rows of an intelligent analysis result. Each row shows a title, an optional
 * result text and a level label, and fills one of five numbered columns with a rate and an
 * amplitude. bindLevel first calls resetColumns, which caches each column view's inflated text and
 * colour in its tag on the first bind and restores them on later binds, so a recycled row never
 * keeps a previous item's column. Tapping the row header toggles the detail area and turns the
 * arrow to 90 degrees; every bind starts collapsed.
 */
package com.syrotix.baou.module.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseRvAdapter;
import com.syrotix.baou.core.base.BaseViewHolder;
import com.syrotix.baou.core.entity.IntelligentBean;
import com.syrotix.baou.helper.utils.ResUtils;

import java.util.List;

public class IntelligentDetailAdapter extends BaseRvAdapter<IntelligentBean> {

    public IntelligentDetailAdapter(Context context, List<IntelligentBean> datas, int layoutID) {
        super(context, datas, layoutID);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, IntelligentBean item, int position, int viewType) {
        if (item != null) {
            holder.setText(R.id.tv_intelligent_item_title, item.getTitle());
            // An empty or null result hides the value title instead of leaving a blank line.
            if (TextUtils.isEmpty(item.getResult())) {
                holder.setVisibility(R.id.tv_intelligent_item_valueTitle, View.GONE);
            } else {
                holder.setVisibility(R.id.tv_intelligent_item_valueTitle, View.VISIBLE)
                        .setText(R.id.tv_intelligent_item_valueTitle, item.getResult());
            }
            bindLevel(item, holder);

            // Collapsed on each bind so a recycled row does not inherit an expanded state; the
            // arrow rotation is reset to match.
            holder.setVisibility(R.id.ll_intelligent_detail, View.GONE);
            holder.getView(R.id.iv_next_doubleSide_level).setRotation(0);
            holder.setOnClickListener(R.id.ll_intelligent_item, view -> {
                // The current visibility is the toggle's only state, so the arrow rotation must be
                // changed together with it.
                if (holder.getView(R.id.ll_intelligent_detail).getVisibility() == View.GONE) {
                    holder.setVisibility(R.id.ll_intelligent_detail, View.VISIBLE);
                    holder.getView(R.id.iv_next_doubleSide_level).setRotation(90);
                } else {
                    holder.setVisibility(R.id.ll_intelligent_detail, View.GONE);
                    holder.getView(R.id.iv_next_doubleSide_level).setRotation(0);
                }

            });
        }
    }

    private void bindLevel(IntelligentBean item, BaseViewHolder holder) {
        // The level string is parsed as an index into the level array: "3" reads element 3, so the
        // array needs an entry for each level used, and a non-numeric level throws
        // NumberFormatException.
        holder.setText(R.id.tv_intelligent_item_level, context.getResources().getStringArray(R.array.intelligent_item_level)[Integer.valueOf(item.getLevel())]);
        // Levels "0" and "1" share column 1 and the normal colour; levels 2 to 5 each fill their
        // own numbered column, the others are put back to their layout defaults. Amplitude values
        // get the "uV" suffix.
        resetColumns(holder);
        // Runs after resetColumns so only the matched column holds this item's values; a level
        // matching no case leaves every column at its default.
        switch (item.getLevel()) {
            case "0":
            case "1":
                holder.setTextColor(R.id.tv_intelligent_item_state_1, ResUtils.getColor(R.color.colorGray333))
                        .setText(R.id.tv_intelligent_item_index_1, item.getRate())
                        .setText(R.id.tv_intelligent_item_amplitude_1, item.getValue() + "uV")
                        .setBackgroundResource(R.id.tv_intelligent_item_level, R.color.normal);
                break;
            case "2":
                holder.setTextColor(R.id.tv_intelligent_item_state_2, ResUtils.getColor(R.color.colorGray333))
                        .setText(R.id.tv_intelligent_item_index_2, item.getRate())
                        .setText(R.id.tv_intelligent_item_amplitude_2, item.getValue() + "uV")
                        .setBackgroundResource(R.id.tv_intelligent_item_level, R.color.bounded);
                break;
            case "3":
                holder.setTextColor(R.id.tv_intelligent_item_state_3, ResUtils.getColor(R.color.colorGray333))
                        .setText(R.id.tv_intelligent_item_index_3, item.getRate())
                        .setText(R.id.tv_intelligent_item_amplitude_3, item.getValue() + "uV")
                        .setBackgroundResource(R.id.tv_intelligent_item_level, R.color.light);
                break;
            case "4":
                holder.setTextColor(R.id.tv_intelligent_item_state_4, ResUtils.getColor(R.color.colorGray333))
                        .setText(R.id.tv_intelligent_item_index_4, item.getRate())
                        .setText(R.id.tv_intelligent_item_amplitude_4, item.getValue() + "uV")
                        .setBackgroundResource(R.id.tv_intelligent_item_level, R.color.moderate);
                break;
            case "5":
                holder.setTextColor(R.id.tv_intelligent_item_state_5, ResUtils.getColor(R.color.colorGray333))
                        .setText(R.id.tv_intelligent_item_index_5, item.getRate())
                        .setText(R.id.tv_intelligent_item_amplitude_5, item.getValue() + "uV")
                        .setBackgroundResource(R.id.tv_intelligent_item_level, R.color.severe);
                break;
        }
    }

    /**
     * Puts every numbered column back to the text and colour it had when the view was inflated.
     */
    private void resetColumns(BaseViewHolder holder) {
        // All fifteen views must be TextViews, since each is cast before its tag is read.
        int[] ids = {
            R.id.tv_intelligent_item_state_1, R.id.tv_intelligent_item_state_2,
            R.id.tv_intelligent_item_state_3, R.id.tv_intelligent_item_state_4,
            R.id.tv_intelligent_item_state_5,
            R.id.tv_intelligent_item_index_1, R.id.tv_intelligent_item_index_2,
            R.id.tv_intelligent_item_index_3, R.id.tv_intelligent_item_index_4,
            R.id.tv_intelligent_item_index_5,
            R.id.tv_intelligent_item_amplitude_1, R.id.tv_intelligent_item_amplitude_2,
            R.id.tv_intelligent_item_amplitude_3, R.id.tv_intelligent_item_amplitude_4,
            R.id.tv_intelligent_item_amplitude_5};
        for (int id : ids) {
            TextView view = (TextView) holder.getView(id);
            // The first bind of a freshly inflated view stores its layout text and colour list;
            // the tag serves as this cache, so these views' tags must not be used elsewhere.
            if (view.getTag() == null) {
                view.setTag(new Object[]{view.getText(), view.getTextColors()});
            } else {
                // Later binds restore the cached text and full ColorStateList, undoing the colour
                // and values set for the previous item.
                Object[] initial = (Object[]) view.getTag();
                view.setText((CharSequence) initial[0]);
                view.setTextColor((ColorStateList) initial[1]);
            }
        }
    }
}
