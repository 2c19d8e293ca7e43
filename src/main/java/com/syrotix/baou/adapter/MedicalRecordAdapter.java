/*
 * Binds each visit record row with hospital, diagnosis, doctor, visit time and treatment plan,
 * showing "-" when the plan is null or empty. The swipe-menu delete and edit buttons report to the
 * listener set through setOnSwipeMenuItemClickListener, and the inline edit link reports to the
 * base adapter's child-click listener with the row position.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.model.response.MedicalRecordResponse;
import com.syrotix.baou.widget.SwipeItemLayout;

import java.util.List;

public class MedicalRecordAdapter extends BaseRvAdapter<MedicalRecordResponse.Rows> {

    public MedicalRecordAdapter(Context context, List<MedicalRecordResponse.Rows> mDatas, int layoutId) {
        super(context, mDatas, layoutId);
    }

    /**
     * Null until the setter is called; until then taps on delete and edit do nothing.
     */
    private SwipeItemLayout.SwipeMenuItemClickListener<MedicalRecordResponse.Rows> swipeMenuItemClickListener;

    @Override
    protected void convert(BaseViewHolder holder, MedicalRecordResponse.Rows rows, int position, int layoutId) {

        // A null row leaves the view and its listeners as they were.
        if (rows != null) {
            // getVisitRecordWithBLOBs() is called with no null check, so each row must carry a
            // visit record.
            holder.setText(R.id.tv_medical_record_hospital, rows.getVisitRecordWithBLOBs().getHospitalName())
                    .setText(R.id.tv_medical_record_result, rows.getVisitRecordWithBLOBs().getDiagnosis())
                    .setText(R.id.tv_medical_record_doctor, rows.getVisitRecordWithBLOBs().getDoctorName())
                    .setText(R.id.tv_medical_record_time, rows.getVisitRecordWithBLOBs().getVisitTime())
                    .setText(R.id.tv_medical_record_way, !TextUtils.isEmpty(rows.getVisitRecordWithBLOBs().getTreatPlan()) ? rows.getVisitRecordWithBLOBs().getTreatPlan() : "-");


            // Delete and edit pass their own button id, so one listener can tell which was tapped.
            holder.getView(R.id.btnDelete).setOnClickListener(v -> {
                if (swipeMenuItemClickListener != null) {
                    swipeMenuItemClickListener.onMenuItemClick(R.id.btnDelete, rows);
                }

            });
            holder.getView(R.id.btnEdit).setOnClickListener(v -> {
                if (swipeMenuItemClickListener != null) {
                    swipeMenuItemClickListener.onMenuItemClick(R.id.btnEdit, rows);
                }
            });

            // Unlike the swipe buttons, this link also passes the holder and the adapter position.
            holder.getView(R.id.tv_edit_medical_record).setOnClickListener(v -> {
                if (onItemChildClickListener != null) {
                    onItemChildClickListener.onItemChildClick(v, holder, position, rows);
                }
            });
        }
    }


    public void setOnSwipeMenuItemClickListener(SwipeItemLayout.SwipeMenuItemClickListener<MedicalRecordResponse.Rows> swipeMenuItemClickListener) {
        this.swipeMenuItemClickListener = swipeMenuItemClickListener;
    }

}
