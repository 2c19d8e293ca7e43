/*
 * Shows blood-concentration test records as swipeable cards. Each card shows when the record was
 * made, with today's entries marked, plus the drug name, blood-draw time, result, reference range,
 * result time and unit. Long presses go to the item-child long-click listener. The swipe menu's
 * delete and edit buttons go to a separate menu listener set through
 * setOnSwipeMenuItemClickListener.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.bean.BloodConcentration;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.widget.SwipeItemLayout;

import java.util.List;

public class BloodConcentrationAdapter extends BaseRvAdapter<BloodConcentration> {

    /**
     * Receives delete and edit taps from the swipe menu; it stays null until the setter is called,
     * and taps are ignored until then.
     */
    private SwipeItemLayout.SwipeMenuItemClickListener<BloodConcentration> swipeMenuListener;

    public BloodConcentrationAdapter(Context context, List<BloodConcentration> mData, int layoutId) {
        super(context, mData, layoutId);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, BloodConcentration bloodConcentration, int position, int layoutId) {
        if (bloodConcentration != null) {
            // A null creation time leaves tv_time with whatever text the recycled view had.
            if (bloodConcentration.getCreateTime() != null) {
                String time = bloodConcentration.getCreateTime();

                // Records from today show a today prefix and the time only; older ones show the
                // full date and time.
                if (DateUtils.isToday(time)) {
                    holder.setText(R.id.tv_time, "今天 " + DateUtils.formatMillis(DateUtils.parseMillis(time, "yyyy-MM-dd HH:mm:ss"), "HH:mm"));
                } else {
                    holder.setText(R.id.tv_time, DateUtils.formatMillis(DateUtils.parseMillis(time, "yyyy-MM-dd HH:mm:ss"), "yyyy年M月d日 HH:mm"));
                }
            }

            // The range text joins low and high with a dash, so 5 and 10 give "5-10"; a missing
            // bound appears as the text "null".
            holder.setText(R.id.item_medication_remind_drugName, bloodConcentration.getCommonName())//药品名字
                    .setText(R.id.item_medication_blood_time, DateUtils.formatMillis(DateUtils.parseMillis(bloodConcentration.getTestTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm"))//抽血时间
                    .setText(R.id.item_medication_blood_result, bloodConcentration.getResult())//药物检测结果
                    .setText(R.id.item_medication_blood_range, bloodConcentration.getBloodConcentrationLow() + "-" + bloodConcentration.getBloodConcentrationHigh())//浓度范围
                    .setText(R.id.item_medication_blood_resultTime, DateUtils.formatMillis(DateUtils.parseMillis(bloodConcentration.getResultTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm"));//结果时间

            // Unit 1 shows mg/ml and 2 shows ml/ml; any other value leaves tv_unit unchanged.
            if(bloodConcentration.getUnit() == 1){
                holder.setText(R.id.tv_unit,"mg/ml");
            }else if (bloodConcentration.getUnit() == 2){
                holder.setText(R.id.tv_unit,"ml/ml");
            }

            CardView cvContainer = holder.getView(R.id.blood_cv_content);

            // The long press returns the listener's result, so the listener decides whether the
            // press is consumed; with no listener it returns false and the press passes on.
            cvContainer.setOnLongClickListener(v -> {
                if (onItemChildLongClickListener != null) {
                    return onItemChildLongClickListener.onItemChildLongClick(v, holder, position, bloodConcentration);
                }

                return false;
            });

            // Each button passes its own view id, so one menu listener can tell delete from edit.
            holder.getView(R.id.btnDelete).setOnClickListener(v -> {
                if (swipeMenuListener != null) {
                    swipeMenuListener.onMenuItemClick(R.id.btnDelete, bloodConcentration);
                }
            });

            // Edit carries the same bound record as delete.
            holder.getView(R.id.btnEdit).setOnClickListener(v -> {
                if (swipeMenuListener != null) {
                    swipeMenuListener.onMenuItemClick(R.id.btnEdit, bloodConcentration);
                }
            });
        }
    }

    /**
     * Can be called before or after binding, since the buttons read the field only when tapped.
     */
    public void setOnSwipeMenuItemClickListener(SwipeItemLayout.SwipeMenuItemClickListener<BloodConcentration> swipeMenuListener) {
        this.swipeMenuListener = swipeMenuListener;
    }
}
