/*
 * Binds a calendar grid. Title rows (view type 0) show year and month, and date cells (view type
 * 1) show the day of the month in squares one seventh of the screen width wide. A cell's colours
 * come from its isSelected flag. Once SelectDateFragment has given it both a begin and an end
 * position, cells strictly between them are painted a translucent range colour.
 */
package com.syrotix.baou.common.timeselect;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseSelectAdapterDeprecated;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.adapter.base.ViewTypeResolver;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.Logger;

import java.util.List;

public class SelectDateAdapter extends BaseSelectAdapterDeprecated<SelectTimeBean> {
    /**
     * Square cell side in pixels: a 1080-pixel-wide screen gives 1080 / 7 = 154.
     */
    private int itemSize;
    //标记开始日期选择的位置
    private int beginPosition = -1;
    //标记结束日期选择的位置
    private int endPosition = -1;

    public SelectDateAdapter(Context context, List<SelectTimeBean> data, ViewTypeResolver<SelectTimeBean> typeResolver) {
        super(context, data, typeResolver);

        itemSize = context.getResources().getDisplayMetrics().widthPixels /7;//每行展示多少个Item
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
                holder.setText(R.id.tv_title, DateUtils.formatMillis(selectTimeBean.getCurrentDate(), "yyyy年MM月"));
                break;
            case 1: {
                // Width and height are both set, which keeps cells square.
                holder.getItemView().getLayoutParams().width = itemSize;
                holder.getItemView().getLayoutParams().height = itemSize;

                // A null entry renders as an empty cell with its text hidden.
                if (selectTimeBean == null) {
                    holder.setVisibility(R.id.tv_current_date, View.GONE);
                } else {
                    holder
                            .setVisibility(R.id.tv_current_date, View.VISIBLE)
                            //更新日期的背景、字体颜色
                            .setBackgroundColor(R.id.tv_current_date, selectTimeBean.isSelected() ? AppResources.getColor(R.color.colorPrimary) : Color.TRANSPARENT)
                            .setTextColor(R.id.tv_current_date, selectTimeBean.isSelected() ? Color.WHITE : AppResources.getColor(R.color.colorGray333))
                            .setText(R.id.tv_current_date, DateUtils.formatMillis(selectTimeBean.getCurrentDate(), "d"));
                    // The range is painted only when both ends are set. With begin 10 and end 14,
                    // cells 11, 12 and 13 get the translucent colour, while 10 and 14 keep the
                    // selected colour.
                    if (beginPosition != -1 && endPosition != -1) {
                        Logger.debug("mBeginSelectedPosition : " + beginPosition + " == mEndSelectedPosition : " + endPosition + " == position : " + position);
                        if (position > beginPosition && position < endPosition) {
                            Logger.debug("position > mBeginSelectedPosition && position < mEndSelectedPosition");
                            holder.setBackgroundColor(R.id.tv_current_date, Color.parseColor("#4C308df5"));
                        } else {
                            // Outside the range the normal colour is set again, so a recycled view
                            // that last showed the range colour is reset.
                            holder.setBackgroundColor(R.id.tv_current_date, selectTimeBean.isSelected() ? AppResources.getColor(R.color.colorPrimary) : Color.TRANSPARENT);
                        }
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
                // Only non-null items marked as titles become type 0; everything else, including
                // null cells, is type 1.
                if (item != null && item.isShowTitle()) {
                    return 0;
                }
                return 1;

            }

            @Override
            public int getViewType(int viewType) {
                // Maps each view type to its layout: 0 is the title row, any other value the date
                // cell.
                if (viewType == 0) {
                    return R.layout.item_select_time_title;
                }
                return R.layout.item_select_date_content;
            }
        };
    }
}
