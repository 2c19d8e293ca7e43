/*
 * Binds one blood-concentration record per list row: a creation-time label, drug name, test and
 * result times, result, reference range and unit. It also wires the card's long press and the
 * swipe menu's delete and edit buttons to listeners. The long press goes to the inherited
 * mOnItemLongClickListener. The swipe-menu listener is held here and set through
 * setOnSwipeMenuItemClickListener. When a listener is absent, the buttons do nothing and the long
 * press reports itself unhandled.
 */
package com.syrotix.baou.module.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseRvAdapter;
import com.syrotix.baou.core.base.BaseViewHolder;
import com.syrotix.baou.core.entity.BloodConcentration;
import com.syrotix.baou.widget.SwipeItemLayout;

import java.util.List;

import neu.common.wrapper.utils.JodaTime;

/**
 * 血药浓度适配器
 */
public class BloodConcentrationAdapter extends BaseRvAdapter<BloodConcentration> {

    /**
     * Receives delete and edit taps with the tapped record. It stays null until
     * setOnSwipeMenuItemClickListener runs, and the buttons read it at tap time, so it can be set
     * after rows are bound.
     */
    private SwipeItemLayout.SwipeMenuItemClickListener<BloodConcentration> swipeMenuClickListener;

    public BloodConcentrationAdapter(Context mContext, List<BloodConcentration> mData, int mLayoutId) {
        super(mContext, mData, mLayoutId);
    }

    @Override
    protected void convert(BaseViewHolder holder, BloodConcentration item, int position, int isScrolling) {
        // A null item leaves the row's views untouched and attaches no listeners.
        if (null == item) {
            return;
        }
        if (item.getCreateTime() != null) {
            String createTime = item.getCreateTime();
            // A creation time from today shows as 今天 plus hour and minute in 24-hour form, e.g. 今天
            // 14:05; other days get the full date-and-time pattern. A null creation time leaves
            // tv_time as it was.
            if (JodaTime.isToday(createTime)) {
                holder.setText(R.id.tv_time, "今天 " + JodaTime.format(createTime, JodaTime.Pattern.HH_MM_24HOUR));
            } else {
                holder.setText(R.id.tv_time, JodaTime.format(createTime, JodaTime.Pattern.YYYY_MM_DD_HH_MM_24HOUR_CH));
            }
        }
        holder.setText(R.id.item_medication_remind_drugName, item.getCommonName())
                .setText(R.id.item_medication_blood_time,
                        JodaTime.format(item.getTestTime(), (JodaTime.Pattern.YYYY_MM_DD_HH_MM_24HOUR)))
                .setText(R.id.item_medication_blood_result, item.getResult())
                .setText(R.id.item_medication_blood_range, item.getBloodConcentrationLow() + "-" + item.getBloodConcentrationHigh())
                .setText(R.id.item_medication_blood_resultTime,
                        JodaTime.format(item.getResultTime(), (JodaTime.Pattern.YYYY_MM_DD_HH_MM_24HOUR)));

        // Unit code 1 shows mg/ml and 2 shows ml/ml; for any other code this method writes nothing
        // to tv_unit.
        if (item.getUnit() == 1) {
            holder.setText(R.id.tv_unit, "mg/ml");
        } else if (item.getUnit() == 2) {
            holder.setText(R.id.tv_unit, "ml/ml");
        }

        CardView cardView = holder.getView(R.id.blood_cv_content);
        cardView.setOnLongClickListener(v -> {
            if (null != mOnItemLongClickListener) {
                // The listener's result tells the view whether the long press was consumed;
                // without a listener, false lets it fall through.
                return mOnItemLongClickListener.onItemLongClick(v, holder, position, item);
            }
            return false;
        });

        holder.getView(R.id.btnDelete).setOnClickListener(v -> {
            if (null != swipeMenuClickListener) {
                swipeMenuClickListener.onMenuItemClick(R.id.btnDelete, item);
            }
        });

        holder.getView(R.id.btnEdit).setOnClickListener(v -> {
            if (null != swipeMenuClickListener) {
                swipeMenuClickListener.onMenuItemClick(R.id.btnEdit, item);
            }
        });
    }

    public void setOnSwipeMenuItemClickListener(SwipeItemLayout.SwipeMenuItemClickListener<BloodConcentration> listener) {
        this.swipeMenuClickListener = listener;
    }
}
