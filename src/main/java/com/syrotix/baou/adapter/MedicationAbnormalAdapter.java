/*
 * Binds medication abnormality records: update time, the day and time of day of the abnormality,
 * drug name, optional reason and influence rows, an abnormality label and icon, and actual and
 * advised dose with a unit. The label and icon come from abnormalType, one value for the whole
 * adapter set through setAbnormalType, not from the row. Long clicks on the card go to the base
 * class's long-click listener. The swipe delete and edit buttons go to the listener set through
 * setOnSwipeMenuItemClickListener.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.bean.DrugAbnormalBean;
import com.syrotix.baou.bean.Prescription;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.widget.SwipeItemLayout;

import java.util.Date;
import java.util.List;

public class MedicationAbnormalAdapter extends BaseRvAdapter<DrugAbnormalBean> {
    /**
     * Affects rows bound after the call; rows already on screen keep their label until they are
     * bound again. Values 1, 2 and 3 select fewer, missed and extra doses.
     */
    public void setAbnormalType(int abnormalType) {
        this.abnormalType = abnormalType;
    }

    // 1 少服 2 漏服 3 多服
    private int abnormalType;
    private SwipeItemLayout.SwipeMenuItemClickListener<DrugAbnormalBean> swipeMenuItemClickListener;
    /**
     * Holds only the row view from the most recent convert call; each bind overwrites it.
     */
    private LinearLayout influenceRow;

    public MedicationAbnormalAdapter(Context context, List<DrugAbnormalBean> mDatas, int layoutId) {
        super(context, mDatas, layoutId);
    }

    @Override
    protected void convert(BaseViewHolder holder, DrugAbnormalBean drugAbnormalBean, int position, int layoutId) {
        if (drugAbnormalBean != null) {
            // Writes every bound row to the log through its toString.
            Log.i("MedicationAbnormalAdapt", "convert: "+drugAbnormalBean.toString());
            // A null update time leaves tv_time with whatever a previous bind wrote.
            if (drugAbnormalBean.getUpdateTime() != null) {
                String updateTime = drugAbnormalBean.getUpdateTime();
                // Both branches parse the time with the yyyy-MM-dd HH:mm:ss pattern. Today shows
                // as "今天" plus HH:mm; other days show year, month, day and HH:mm.
                if (DateUtils.isToday(updateTime)) {//今天

                    holder.setText(R.id.tv_time, "今天 " + DateUtils.formatMillis(DateUtils.parseMillis(updateTime,"yyyy-MM-dd HH:mm:ss"), "HH:mm"));
                } else {

                    holder.setText(R.id.tv_time, DateUtils.formatMillis(DateUtils.parseMillis(updateTime,"yyyy-MM-dd HH:mm:ss"), "yyyy年M月d日 HH:mm"));
                }
            }
            StringBuilder abnormalityTime = new StringBuilder();


            if(!TextUtils.isEmpty(drugAbnormalBean.getAbnormalityTime())) {
                String time = drugAbnormalBean.getAbnormalityTime();
                // Only the values 1, 2 and 3 get the today, yesterday and day-before labels. Any
                // other value shows as month and day for dates in the current year, or as
                // yyyy-MM-dd otherwise.
                int day = Prescription.compareToDate(DateUtils.parseDate(time),new Date(System.currentTimeMillis()));
                if (day == 1) {
                    abnormalityTime.append("今天");
                } else if (day == 2) {
                    abnormalityTime.append("昨天");
                } else if (day == 3) {
                    abnormalityTime.append("前天");
                } else if (DateUtils.isCurrentYear(drugAbnormalBean.getAbnormalityTime())){
                    abnormalityTime.append(DateUtils.formatMillis(DateUtils.parseMillis(time, "yyyy-MM-dd HH:mm:ss"), "MM月dd日"));

                }else {
                    abnormalityTime.append(DateUtils.formatMillis(DateUtils.parseMillis(time, "yyyy-MM-dd HH:mm:ss"),"yyyy-MM-dd"));
                }
                // Separates the day text from the time-of-day label appended below.
                abnormalityTime.append(" ");

            }
            // Appended even when the abnormality time is empty, so the line may show only the time
            // of day, or nothing for an unknown zone.
            abnormalityTime.append(getTimeZoneLabel(drugAbnormalBean.getTimeZone()));
            holder.setText(R.id.item_medication_abnormal_time,abnormalityTime.toString());

            holder.setText(R.id.item_medication_abnormal_drug, drugAbnormalBean.getDrugName());

            // A null reason or one that is blank after trim hides the reason row; otherwise the
            // row is shown with the text.
            if (drugAbnormalBean.getReason() != null) {
                if (drugAbnormalBean.getReason().trim().isEmpty()) {
                    //异常原因隐藏
                    holder.getView(R.id.ll_medication_abnormal_reason).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.ll_medication_abnormal_reason).setVisibility(View.VISIBLE);
                    holder.setText(R.id.item_medication_abnormal_reason, drugAbnormalBean.getReason());
                }

            } else {
                holder.getView(R.id.ll_medication_abnormal_reason).setVisibility(View.GONE);
            }
           //异常的影响为空时隐藏
            influenceRow = holder.getView(R.id.ll_item_influence);
            // Only the exact empty string hides the influence row; null or whitespace keeps it
            // visible.
            if ("".equals(drugAbnormalBean.getInfluence()) ) {
                influenceRow.setVisibility(View.GONE);
            } else {
                influenceRow.setVisibility(View.VISIBLE);
                holder.setText(R.id.item_medication_abnormal_influence, drugAbnormalBean.getInfluence());//异常的影响
            }

            // Any abnormalType other than 1, 2 or 3, including the default 0, sets neither text
            // nor icon, so a recycled view keeps its old label.
            if (abnormalType == 1) {
                holder.setText(R.id.item_medication_abnormal_status, "少服药品");
                holder.setImageResource(R.id.item_medication_abnormal_icon, R.drawable.ic_less);
            } else if(abnormalType == 2){
                holder.setText(R.id.item_medication_abnormal_status, "漏服药品");
                holder.setImageResource(R.id.item_medication_abnormal_icon, R.drawable.ic_leak);
            }else if (abnormalType == 3){
                holder.setText(R.id.item_medication_abnormal_status, "多服药品");
                holder.setImageResource(R.id.item_medication_abnormal_icon, R.drawable.ic_more);
            }


            // Unit 1 means mg and every other value means ml. For example, actual 5, advised 10
            // and unit 1 give "5mg/10mg".
            if (drugAbnormalBean.getUnit() == 1) {//单位是mg
                holder.setText(R.id.item_medication_abnormal_realAndAdvice, drugAbnormalBean.getActualUsage() + "mg/" + drugAbnormalBean.getAdviceUsage() + "mg");
            } else {
                holder.setText(R.id.item_medication_abnormal_realAndAdvice, drugAbnormalBean.getActualUsage() + "ml/" + drugAbnormalBean.getAdviceUsage() + "ml");
            }

            CardView cardAbnormal = holder.getView(R.id.item_abnormal_cardView);
            // Returns true, consuming the long click, only when a listener exists and it returns
            // true.
            cardAbnormal.setOnLongClickListener(v -> (onItemChildLongClickListener != null && onItemChildLongClickListener.onItemChildLongClick(v, holder, position, drugAbnormalBean)));

            // Delete and edit pass their button id so one swipe listener can tell which was
            // tapped.
            holder.getView(R.id.btnDelete).setOnClickListener( v-> {
                if (swipeMenuItemClickListener != null) {
                    swipeMenuItemClickListener.onMenuItemClick(R.id.btnDelete, drugAbnormalBean);
                }
            });

            holder.getView(R.id.btnEdit).setOnClickListener(v -> {
                if (swipeMenuItemClickListener != null) {
                    swipeMenuItemClickListener.onMenuItemClick(R.id.btnEdit, drugAbnormalBean);
                }

            });

        }
    }

    /**
     * "1", "2" and "3" map to morning, noon and evening, and any other code maps to an empty
     * label. A String switch on null throws, so timeZone must not be null.
     */
    private String getTimeZoneLabel(String timeZone) {
        String label = "";
        switch (timeZone) {
            case "1":
                label = "早上";
                break;
            case "2":
                label = "中午";
                break;
            case "3":
                label = "晚上";
                break;
        }
        return label;
    }
    public void setOnSwipeMenuItemClickListener(SwipeItemLayout.SwipeMenuItemClickListener<DrugAbnormalBean> swipeMenuItemClickListener) {
        this.swipeMenuItemClickListener = swipeMenuItemClickListener;
    }
}
