/*
 * Connects the detail fragment to its layout. The constructor finds each required view in the
 * source view by id, stores it in the matching fragment field, and hooks the schedule link to
 * viewScheduling. Butter Knife's findRequiredViewAsType throws when a view is missing or has the
 * wrong type, so the layout must contain every one of them. unbind reverses this: it nulls every
 * field, removes the click listener, and then lets the base binding clear its own state.
 */
package com.syrotix.baou.module.home.eeg;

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
   * The fragment being bound; unbind sets it to null so that a second call can be detected.
   */
  private ApplyDetailFragment target;

  /**
   * Kept only so that unbind can remove the click listener set on it.
   */
  private View viewSchedulingView;

  @UiThread
  public ApplyDetailFragment_ViewBinding(final ApplyDetailFragment target, View source) {
    // The base binding handles the fields declared by the parent fragment first.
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
    target.tvPatientNum = Utils.findRequiredViewAsType(source, R.id.tv_patient_num, "field 'tvPatientNum'", TextView.class);
    target.tvIdCardNum = Utils.findRequiredViewAsType(source, R.id.tv_apply_detail_idNum, "field 'tvIdCardNum'", TextView.class);
    target.tvIllnessDescription = Utils.findRequiredViewAsType(source, R.id.tv_illness_description, "field 'tvIllnessDescription'", TextView.class);
    target.applyTip = Utils.findRequiredViewAsType(source, R.id.apply_tip, "field 'applyTip'", TextView.class);
    // A single lookup serves both the field and the click handler, so findRequiredView is followed
    // by castView instead of a typed lookup.
    view = Utils.findRequiredView(source, R.id.tv_view_scheduling, "field 'tvViewScheduling' and method 'viewScheduling'");
    target.tvViewScheduling = Utils.castView(view, R.id.tv_view_scheduling, "field 'tvViewScheduling'", TextView.class);
    viewSchedulingView = view;
    // DebouncingOnClickListener drops clicks that follow one another too quickly, so a double tap
    // opens only one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewScheduling();
      }
    });
    target.rvTestProcess = Utils.findRequiredViewAsType(source, R.id.test_process, "field 'rvTestProcess'", RecyclerView.class);
    target.circleView = Utils.findRequiredViewAsType(source, R.id.circleView, "field 'circleView'", CircleView.class);
    target.tvDoorAddress = Utils.findRequiredViewAsType(source, R.id.tv_door_address, "field 'tvDoorAddress'", TextView.class);
  }

  @Override
  public void unbind() {
    ApplyDetailFragment target = this.target;
    // A second unbind fails with an exception instead of clearing the fields twice.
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
    target.tvPatientNum = null;
    target.tvIdCardNum = null;
    target.tvIllnessDescription = null;
    target.applyTip = null;
    target.tvViewScheduling = null;
    target.rvTestProcess = null;
    target.circleView = null;
    target.tvDoorAddress = null;

    // Removing the listener drops the view's reference to the fragment, which the listener
    // captured through target.
    viewSchedulingView.setOnClickListener(null);
    viewSchedulingView = null;

    // Parent cleanup runs last, after the fields of this class are cleared.
    super.unbind();
  }
}
