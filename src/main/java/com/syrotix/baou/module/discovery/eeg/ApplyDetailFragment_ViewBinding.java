/*
 * Binds the views of an ApplyDetailFragment layout to that fragment's fields and wires one
 * debounced click handler, in ButterKnife's generated binding style. The constructor looks up each
 * view by id and stores it in the target's field. Utils.findRequiredViewAsType throws when the id
 * is absent or the view has another type, so a layout change surfaces as soon as the fragment
 * binds. unbind reverses every assignment and detaches the listener. The target and the clickable
 * view are held between the two calls, and a second unbind throws.
 */
package com.syrotix.baou.module.discovery.eeg;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.CircleView;

public class ApplyDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set by the constructor and cleared by unbind; a null value is how unbind detects that the
   * bindings were already released.
   */
  private ApplyDetailFragment target;

  /**
   * Kept only so unbind can detach the click listener that the constructor attached.
   */
  private View schedulingView;

  @UiThread
  public ApplyDetailFragment_ViewBinding(final ApplyDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.applyIcon = Utils.findRequiredViewAsType(source, R.id.apply_icon, "field 'applyIcon'", TextView.class);
    target.applyNum = Utils.findRequiredViewAsType(source, R.id.apply_num, "field 'applyNum'", TextView.class);
    target.applyStatus = Utils.findRequiredViewAsType(source, R.id.apply_status, "field 'applyStatus'", TextView.class);
    target.llApplyTitle = Utils.findRequiredViewAsType(source, R.id.ll_apply_title, "field 'llApplyTitle'", RelativeLayout.class);
    target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'tvPatientName'", TextView.class);
    target.tvPatientAge = Utils.findRequiredViewAsType(source, R.id.tv_patient_age, "field 'tvPatientAge'", TextView.class);
    target.tvPatientGender = Utils.findRequiredViewAsType(source, R.id.tv_patient_gender, "field 'tvPatientGender'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvHospitalType = Utils.findRequiredViewAsType(source, R.id.tv_hospital_type, "field 'tvHospitalType'", TextView.class);
    target.tvHospitalTime = Utils.findRequiredViewAsType(source, R.id.tv_hospital_time, "field 'tvHospitalTime'", TextView.class);
    target.tvHospitalName = Utils.findRequiredViewAsType(source, R.id.tv_hospital_name, "field 'tvHospitalName'", TextView.class);
    target.tvHospitalDoctor = Utils.findRequiredViewAsType(source, R.id.tv_hospital_doctor, "field 'tvHospitalDoctor'", TextView.class);
    target.tvPatientPhone = Utils.findRequiredViewAsType(source, R.id.tv_patient_phone, "field 'tvPatientPhone'", TextView.class);
    target.tvPatientNum = Utils.findRequiredViewAsType(source, R.id.tv_patient_num, "field 'tvPatientNum'", TextView.class);
    target.tvIdCardNum = Utils.findRequiredViewAsType(source, R.id.tv_apply_detail_idNum, "field 'tvIdCardNum'", TextView.class);
    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tvContactName'", TextView.class);
    target.applyTip = Utils.findRequiredViewAsType(source, R.id.apply_tip, "field 'applyTip'", TextView.class);
    // The scheduling view is fetched untyped first because the same instance serves both the typed
    // field and the click listener; castView then checks its type.
    view = Utils.findRequiredView(source, R.id.tv_view_scheduling, "field 'tvViewScheduling' and method 'viewScheduling'");
    target.tvViewScheduling = Utils.castView(view, R.id.tv_view_scheduling, "field 'tvViewScheduling'", TextView.class);
    schedulingView = view;
    // The anonymous listener captures target, so it must be detached in unbind. The debouncing
    // base drops repeat clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewScheduling();
      }
    });
    target.rvTestProcess = Utils.findRequiredViewAsType(source, R.id.test_process, "field 'rvTestProcess'", RecyclerView.class);
    target.circleView = Utils.findRequiredViewAsType(source, R.id.circleView, "field 'circleView'", CircleView.class);
  }

  @Override
  public void unbind() {
    ApplyDetailFragment target = this.target;
    // Calling unbind twice is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.applyIcon = null;
    target.applyNum = null;
    target.applyStatus = null;
    target.llApplyTitle = null;
    target.tvPatientName = null;
    target.tvPatientAge = null;
    target.tvPatientGender = null;
    target.tvPrice = null;
    target.tvHospitalType = null;
    target.tvHospitalTime = null;
    target.tvHospitalName = null;
    target.tvHospitalDoctor = null;
    target.tvPatientPhone = null;
    target.tvPatientNum = null;
    target.tvIdCardNum = null;
    target.tvContactName = null;
    target.applyTip = null;
    target.tvViewScheduling = null;
    target.rvTestProcess = null;
    target.circleView = null;

    // Detaching the listener breaks the view's reference to the fragment held through the captured
    // target.
    schedulingView.setOnClickListener(null);
    schedulingView = null;

    // The base binding clears its own fields after this class's fields are released.
    super.unbind();
  }
}
