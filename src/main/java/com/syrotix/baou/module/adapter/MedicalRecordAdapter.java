/*
 * Binds visit-record rows showing hospital, diagnosis, doctor, visit time and treatment plan. The
 * swipe-menu delete and edit buttons go to one swipe listener, which tells them apart by the
 * button id passed along. The separate edit text view goes to the general item click listener
 * instead.
 */
package com.syrotix.baou.module.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseRvAdapter;
import com.syrotix.baou.core.base.BaseViewHolder;
import com.syrotix.baou.core.resp.MedicalRecordResponse;
import com.syrotix.baou.widget.SwipeItemLayout;

import java.util.List;

public class MedicalRecordAdapter extends BaseRvAdapter<MedicalRecordResponse.Rows> {

    /**
     * Stays null until setOnSwipeMenuItemClickListener is called; delete and edit taps are ignored
     * until then.
     */
    private SwipeItemLayout.SwipeMenuItemClickListener<MedicalRecordResponse.Rows> swipeMenuItemClickListener;

    public MedicalRecordAdapter(Context context, List<MedicalRecordResponse.Rows> datas, int layoutID) {
        super(context, datas, layoutID);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, MedicalRecordResponse.Rows item, int position, int viewType) {
        // A null item leaves the row's views and listeners as they were last bound.
        if (item != null) {
            // An empty or null treatment plan is shown as "-" so that field is never blank.
            holder.setText(R.id.tv_medical_record_hospital, item.getVisitRecordWithBLOBs().getHospitalName())
                    .setText(R.id.tv_medical_record_result, item.getVisitRecordWithBLOBs().getDiagnosis())
                    .setText(R.id.tv_medical_record_doctor, item.getVisitRecordWithBLOBs().getDoctorName())
                    .setText(R.id.tv_medical_record_time, item.getVisitRecordWithBLOBs().getVisitTime())
                    .setText(R.id.tv_medical_record_way, !TextUtils.isEmpty(item.getVisitRecordWithBLOBs().getTreatPlan()) ? item.getVisitRecordWithBLOBs().getTreatPlan() : "-");

            holder.getView(R.id.btnDelete).setOnClickListener(v -> {
                if (swipeMenuItemClickListener != null) {
                    swipeMenuItemClickListener.onMenuItemClick(R.id.btnDelete, item);
                }
            });
            // Uses the same listener as delete; only the id R.id.btnEdit distinguishes the edit
            // action.
            holder.getView(R.id.btnEdit).setOnClickListener(v -> {
                if (swipeMenuItemClickListener != null) {
                    swipeMenuItemClickListener.onMenuItemClick(R.id.btnEdit, item);
                }
            });
            holder.getView(R.id.tv_edit_medical_record).setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder, position, item);
                }
            });
        }
    }

    public void setOnSwipeMenuItemClickListener(SwipeItemLayout.SwipeMenuItemClickListener<MedicalRecordResponse.Rows> listener) {
        this.swipeMenuItemClickListener = listener;
    }
}
