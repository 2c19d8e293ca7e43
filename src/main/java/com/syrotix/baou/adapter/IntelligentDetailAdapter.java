/*
 * Binds analysis result rows that show a title, an optional result line and a level badge, with
 * rate and amplitude written into the one of five numbered columns that matches the row's level. A
 * tap on the header toggles a detail panel and rotates its arrow. convert calls bindLevel, which
 * first calls resetColumns so values from a recycled row are cleared before the new level writes
 * its column. resetColumns keeps each column's inflated text and colour in the view's tag and
 * restores them on later binds.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.bean.IntelligentBean;
import com.syrotix.baou.helper.util.AppResources;

import java.util.List;

public class IntelligentDetailAdapter extends BaseRvAdapter<IntelligentBean> {

    public IntelligentDetailAdapter(Context context, List<IntelligentBean> mDatas, int layoutId) {
        super(context, mDatas, layoutId);
    }

    @Override
    protected void convert(BaseViewHolder holder, IntelligentBean intelligentBean, int position, int layoutId) {
        // A null bean returns without touching the view.
        if (null != intelligentBean) {
            holder.setText(R.id.tv_intelligent_item_title, intelligentBean.getTitle())
                ;

            // TextUtils.isEmpty treats null as empty, so a null or empty result hides the value
            // line.
            if (TextUtils.isEmpty(intelligentBean.getResult())) {
                holder.setVisibility(R.id.tv_intelligent_item_valueTitle, View.GONE);
            } else {
                holder.setVisibility(R.id.tv_intelligent_item_valueTitle, View.VISIBLE)
                    .setText(R.id.tv_intelligent_item_valueTitle, intelligentBean.getResult());
            }

            bindLevel(intelligentBean, holder);

            // The expanded state lives only in the view's visibility, not in the bean. The arrow
            // turns 90° when open and back to 0 when closed. A bind starts closed, so a recycled
            // view does not show the previous row open.
            holder.setVisibility(R.id.ll_intelligent_detail, View.GONE);
            holder.getView(R.id.iv_next_doubleSide_level).setRotation(0);
            // Every bind replaces the previous listener. It reads the panel's current visibility
            // at click time and decides from that whether to open or close.
            holder.setOnClickListener(R.id.ll_intelligent_item, v -> {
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

    /**
     * Levels "0" and "1" both count as normal. Each level writes rate and amplitude into its own
     * numbered views (_1 … _5) and darkens only that column's state text. Other columns are put
     * back to their layout defaults. An unknown level fills no column, and a null level throws in
     * the switch.
     */
    private void bindLevel(IntelligentBean data, BaseViewHolder holder) {
        // Must run before the switch. For example, a view last bound at level "3" has text in its
        // _3 columns; when it is reused for level "1", the reset restores _3 before _1 is filled.
        resetColumns(holder);
        switch (data.getLevel()) {
            //正常
            case "0":
            case "1":
                // Only the matching column's state text turns dark grey; the value gets a "uV"
                // suffix, so a value of 12 shows as "12uV".
                holder.setText(R.id.tv_intelligent_item_level, "正常")
                    .setTextColor(R.id.tv_intelligent_item_state_1, AppResources.getColor(R.color.colorGray333))
                    .setText(R.id.tv_intelligent_item_index_1, data.getRate())
                    .setText(R.id.tv_intelligent_item_amplitude_1, data.getValue() + "uV")
                    .setBackgroundResource(R.id.tv_intelligent_item_level,R.color.normal);
                break;
            //临界
            case "2":

                // Level "2" fills column _2 and uses the bounded background colour.
                holder.setText(R.id.tv_intelligent_item_level, "界线性")
                    .setTextColor(R.id.tv_intelligent_item_state_2, AppResources.getColor(R.color.colorGray333))
                    .setText(R.id.tv_intelligent_item_index_2, data.getRate())
                    .setText(R.id.tv_intelligent_item_amplitude_2, data.getValue() + "uV")
                    .setBackgroundResource(R.id.tv_intelligent_item_level,R.color.bounded);
                break;
            //轻度异常
            case "3":

                // Level "3" fills column _3 and uses the light background colour.
                holder.setText(R.id.tv_intelligent_item_level, "轻度异常")
                    .setTextColor(R.id.tv_intelligent_item_state_3, AppResources.getColor(R.color.colorGray333))
                    .setText(R.id.tv_intelligent_item_index_3, data.getRate())
                    .setText(R.id.tv_intelligent_item_amplitude_3, data.getValue() + "uV")
                    .setBackgroundResource(R.id.tv_intelligent_item_level,R.color.light);
                break;
            //中度异常
            case "4":

                // Level "4" fills column _4 and uses the moderate background colour.
                holder.setText(R.id.tv_intelligent_item_level, "中度异常")
                    .setTextColor(R.id.tv_intelligent_item_state_4, AppResources.getColor(R.color.colorGray333))
                    .setText(R.id.tv_intelligent_item_index_4, data.getRate())
                    .setText(R.id.tv_intelligent_item_amplitude_4, data.getValue() + "uV")
                    .setBackgroundResource(R.id.tv_intelligent_item_level,R.color.moderate);
                break;
            //重度异常
            case "5":
                // Level "5" fills column _5 and uses the severe background colour.
                holder.setText(R.id.tv_intelligent_item_level, "重度异常")
                    .setTextColor(R.id.tv_intelligent_item_state_5, AppResources.getColor(R.color.colorGray333))
                    .setText(R.id.tv_intelligent_item_index_5, data.getRate())
                    .setText(R.id.tv_intelligent_item_amplitude_5, data.getValue() + "uV")
                    .setBackgroundResource(R.id.tv_intelligent_item_level,R.color.severe);
                break;
            default:
                break;
        }
    }

    /**
     * Puts every numbered column back to the text and colour it had when the view was inflated.
     */
    private void resetColumns(BaseViewHolder holder) {
        // Fifteen views: the state, index and amplitude text for each of the five columns.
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
            TextView view = holder.getView(id);
            // The first time a view passes through here its tag is null, so its text and colours
            // are saved as an array of text and colour list. On a fresh view this runs before
            // bindLevel writes anything, so the saved values are the layout defaults. Any other
            // code that puts a different tag on these views would make the cast below fail.
            if (view.getTag() == null) {
                view.setTag(new Object[]{view.getText(), view.getTextColors()});
            } else {
                // Later binds restore the saved text and colour list instead of saving again.
                Object[] initial = (Object[]) view.getTag();
                view.setText((CharSequence) initial[0]);
                view.setTextColor((ColorStateList) initial[1]);
            }
        }
    }
}
