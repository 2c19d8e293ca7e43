/*
 * Binds a month grid, the counterpart of SelectDateAdapter. Title rows (view type 0) show the
 * year, and month cells (view type 1) show the month number in squares one third of the screen
 * width wide. Selection colours are applied to the cell's container. Once both a begin and an end
 * position are set, cells strictly between them get the translucent range colour.
 */
package com.syrotix.baou.common.timeselect;

import android.content.Context;
import android.graphics.Color;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseSelectAdapterDeprecated;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.adapter.base.ViewTypeResolver;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.Logger;

import java.util.List;

public class SelectMonthAdapter extends BaseSelectAdapterDeprecated<SelectTimeBean> {
    /**
     * Square cell side in pixels: a 1080-pixel-wide screen gives 360.
     */
    private int itemSize;
    //标记开始日期选择的位置
    private int beginPosition = -1;
    //标记结束日期选择的位置
    private int endPosition = -1;

    public SelectMonthAdapter(Context context, List<SelectTimeBean> data, ViewTypeResolver<SelectTimeBean> typeResolver) {
        super(context, data, typeResolver);
        //Item一行展示3个
        itemSize = context.getResources().getDisplayMetrics().widthPixels / 3;
    }

    /**
     * Only stores the value; the caller must refresh the adapter for it to show.
     */
    public void setBeginPosition(int beginPosition) {
        this.beginPosition = beginPosition;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    @Override
    public void convert(BaseViewHolder holder, SelectTimeBean selectTimeBean, int position, int viewType) {
        switch (viewType) {
            case 0:
                holder.setText(R.id.tv_title, DateUtils.formatMillis(selectTimeBean.getCurrentDate(), "yyyy年"));
                break;
            // Unlike the date adapter this branch has no null check, so every content cell needs a
            // non-null item.
            case 1: {
                holder.getItemView().getLayoutParams().width = itemSize;
                holder.getItemView().getLayoutParams().height = itemSize;

                // One colour serves both the month number and the description text, so they always
                // match.
                int color = selectTimeBean.isSelected() ? Color.WHITE : AppResources.getColor(R.color.colorGray333);
                holder.setBackgroundColor(R.id.fl_container, selectTimeBean.isSelected() ? AppResources.getColor(R.color.colorPrimary) : Color.TRANSPARENT)
                        .setTextColor(R.id.tv_current_month, color)
                        .setTextColor(R.id.tv_desc, color)
                        .setText(R.id.tv_current_month, DateUtils.formatMillis(selectTimeBean.getCurrentDate(), "M"));

                // With begin 2 and end 5, positions 3 and 4 are painted with the range colour; the
                // ends keep the selected colour.
                if (beginPosition != -1 && endPosition != -1) {
                    Logger.debug("mBeginSelectedPosition : " + beginPosition + " == mEndSelectedPosition : " + endPosition + " == position : " + position);
                    if (position > beginPosition && position < endPosition) {
                        Logger.debug("position > mBeginSelectedPosition && position < mEndSelectedPosition");
                        holder.setBackgroundColor(R.id.fl_container, Color.parseColor("#4C308df5"));
                    } else {
                        // Resets the normal colour outside the range so recycled views do not keep
                        // the range colour.
                        holder.setBackgroundColor(R.id.fl_container, selectTimeBean.isSelected() ? AppResources.getColor(R.color.colorPrimary) : Color.TRANSPARENT);
                    }
                }
            }
            break;
        }
    }

    @Override
    protected ViewTypeResolver<SelectTimeBean> createDefaultTypeResolver() {
        return new ViewTypeResolver<SelectTimeBean>() {
            @Override
            public int getViewType(int position, SelectTimeBean item) {
                // Non-null items marked as titles become type 0; all others are month cells.
                if (item != null && item.isShowTitle()) {
                    return 0;
                }
                return 1;
            }

            @Override
            public int getViewType(int viewType) {
                // Maps each view type to its layout: 0 is the title row, any other value the month
                // cell.
                if (viewType == 0) {
                    return R.layout.item_select_time_title;
                }
                return R.layout.item_select_month_content;
            }
        };
    }
}
