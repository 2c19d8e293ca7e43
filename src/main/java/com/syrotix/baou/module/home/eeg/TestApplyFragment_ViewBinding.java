/*
 * Connects TestApplyFragment's form views to its fields and click methods through butterknife. The
 * constructor looks up every required view in source by id. Each view that also triggers a
 * fragment method is kept in a private field and given a DebouncingOnClickListener that calls that
 * method on target. unbind reverses this: it nulls the fragment's fields, removes each stored
 * listener, drops the references and then calls the superclass. It is valid only once per binding.
 */
package com.syrotix.baou.module.home.eeg;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.TextAndEdit;

public class TestApplyFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Holds the fragment until unbind; null marks the binding as cleared.
   */
  private TestApplyFragment target;

  /**
   * These fourteen fields keep the clickable views only so that unbind can detach their listeners
   * after the fragment's own fields are nulled.
   */
  private View applyBirthView;
  private View sendCodeView;
  private View testWayView;
  private View hospitalNameView;
  private View hospitalTestTimeView;
  private View doorOrganizationView;
  private View doorTestTimeView;
  private View doorAddressView;
  private View payView;
  private View manView;
  private View womenView;
  private View doctorView;
  private View noneView;
  private View doctorNameView;

  @UiThread
  public TestApplyFragment_ViewBinding(final TestApplyFragment target, View source) {
    super(target, source);

    this.target = target;

    // Throws if apply_name is absent or not a TextAndEdit; the quoted description only names the
    // field in that error message.
    target.applyName = Utils.findRequiredViewAsType(source, R.id.apply_name, "field 'applyName'", TextAndEdit.class);
    target.applyPatientNum = Utils.findRequiredViewAsType(source, R.id.apply_patientNum, "field 'applyPatientNum'", TextAndEdit.class);
    // Reused for each clickable view; it is found as a plain View, cast into the typed field, and
    // then kept so the same instance gets the listener.
    View view;
    view = Utils.findRequiredView(source, R.id.apply_birth, "field 'applyBirth' and method 'chooseBirthday'");
    target.applyBirth = Utils.castView(view, R.id.apply_birth, "field 'applyBirth'", TextAndEdit.class);
    applyBirthView = view;
    // Butterknife's debouncing listener ignores further clicks until a re-enable posted to the
    // main thread has run, so a quick double tap calls chooseBirthday only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseBirthday();
      }
    });
    target.applyContactPhone = Utils.findRequiredViewAsType(source, R.id.apply_contact_phone, "field 'applyContactPhone'", TextAndEdit.class);
    // Plain lookups like this one attach no listener, so these views need no private field.
    target.applyVerCode = Utils.findRequiredViewAsType(source, R.id.apply_verCode, "field 'applyVerCode'", EditText.class);
    target.applyContactName = Utils.findRequiredViewAsType(source, R.id.apply_contact_name, "field 'applyContactName'", TextAndEdit.class);
    target.illnessDescription = Utils.findRequiredViewAsType(source, R.id.apply_illness_description, "field 'illnessDescription'", EditText.class);
    target.applyIdCardNum = Utils.findRequiredViewAsType(source, R.id.apply_idCardNum, "field 'applyIdCardNum'", TextAndEdit.class);
    // Unlike most clickable fields here, this one is a plain TextView rather than a TextAndEdit;
    // tapping it calls sendVerificationCode.
    view = Utils.findRequiredView(source, R.id.tv_send_verification_code, "field 'sendVerificationCode' and method 'sendVerificationCode'");
    target.sendVerificationCode = Utils.castView(view, R.id.tv_send_verification_code, "field 'sendVerificationCode'", TextView.class);
    sendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendVerificationCode();
      }
    });
    // The test-way, hospital, hospital-time, organization, door-time and door-address fields all
    // follow the same pattern: typed field, stored view, debounced call to the matching choose
    // method.
    view = Utils.findRequiredView(source, R.id.apply_testWay, "field 'applyTestWay' and method 'chooseTestWay'");
    target.applyTestWay = Utils.castView(view, R.id.apply_testWay, "field 'applyTestWay'", TextAndEdit.class);
    testWayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseTestWay();
      }
    });
    view = Utils.findRequiredView(source, R.id.apply_hospitalName, "field 'applyHospitalName' and method 'chooseHospital'");
    target.applyHospitalName = Utils.castView(view, R.id.apply_hospitalName, "field 'applyHospitalName'", TextAndEdit.class);
    hospitalNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseHospital();
      }
    });
    view = Utils.findRequiredView(source, R.id.apply_hospital_testTime, "field 'applyHospitalTestTime' and method 'chooseHospitalTestTime'");
    target.applyHospitalTestTime = Utils.castView(view, R.id.apply_hospital_testTime, "field 'applyHospitalTestTime'", TextAndEdit.class);
    hospitalTestTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseHospitalTestTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.apply_door_organization, "field 'applyDoorOrganization' and method 'chooseDoorOrganization'");
    target.applyDoorOrganization = Utils.castView(view, R.id.apply_door_organization, "field 'applyDoorOrganization'", TextAndEdit.class);
    doorOrganizationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseDoorOrganization();
      }
    });
    view = Utils.findRequiredView(source, R.id.apply_door_testTime, "field 'applyDoorTestTime' and method 'chooseDoorTestTime'");
    target.applyDoorTestTime = Utils.castView(view, R.id.apply_door_testTime, "field 'applyDoorTestTime'", TextAndEdit.class);
    doorTestTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseDoorTestTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.apply_door_address, "field 'applyDoorAddress' and method 'chooseDoorAddress'");
    target.applyDoorAddress = Utils.castView(view, R.id.apply_door_address, "field 'applyDoorAddress'", TextAndEdit.class);
    doorAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseDoorAddress();
      }
    });
    // The detailed address is a free-text EditText, so it is looked up without a click handler.
    target.applyDoorDetailAddress = Utils.findRequiredViewAsType(source, R.id.apply_door_detail_address, "field 'applyDoorDetailAddress'", EditText.class);
    // The two LinearLayout containers are bound for the fragment's own use and get no listener
    // here.
    target.applyDoor = Utils.findRequiredViewAsType(source, R.id.apply_door, "field 'applyDoor'", LinearLayout.class);
    target.applyHospital = Utils.findRequiredViewAsType(source, R.id.apply_hospital, "field 'applyHospital'", LinearLayout.class);
    // The pay button routes to doPay through the same debounced listener, so a rapid double tap
    // triggers at most one call.
    view = Utils.findRequiredView(source, R.id.apply_pay, "field 'applyPay' and method 'doPay'");
    target.applyPay = Utils.castView(view, R.id.apply_pay, "field 'applyPay'", TextView.class);
    payView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doPay();
      }
    });
    // A click listener on a RadioButton fires on every tap, even when it is already checked, so
    // chooseMan can run repeatedly.
    view = Utils.findRequiredView(source, R.id.apply_rbt_man, "field 'applyRbtMan' and method 'chooseMan'");
    target.applyRbtMan = Utils.castView(view, R.id.apply_rbt_man, "field 'applyRbtMan'", RadioButton.class);
    manView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseMan();
      }
    });
    view = Utils.findRequiredView(source, R.id.apply_rbt_women, "field 'applyRbtWomen' and method 'chooseWomen'");
    target.applyRbtWomen = Utils.castView(view, R.id.apply_rbt_women, "field 'applyRbtWomen'", RadioButton.class);
    womenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseWomen();
      }
    });
    // The doctor and none radio buttons are bound the same way as the gender pair, each calling
    // its own choose method.
    view = Utils.findRequiredView(source, R.id.apply_rbt_doctor, "field 'applyRbtDoctor' and method 'chooseDoctor'");
    target.applyRbtDoctor = Utils.castView(view, R.id.apply_rbt_doctor, "field 'applyRbtDoctor'", RadioButton.class);
    doctorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseDoctor();
      }
    });
    view = Utils.findRequiredView(source, R.id.apply_rbt_none, "field 'applyRbtNone' and method 'chooseNone'");
    target.applyRbtNone = Utils.castView(view, R.id.apply_rbt_none, "field 'applyRbtNone'", RadioButton.class);
    noneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseNone();
      }
    });
    // The doctor name is a clickable TextView that calls chooseDoctorFromList.
    view = Utils.findRequiredView(source, R.id.apply_doctor_name, "field 'applyDoctorName' and method 'chooseDoctorFromList'");
    target.applyDoctorName = Utils.castView(view, R.id.apply_doctor_name, "field 'applyDoctorName'", TextView.class);
    doctorNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseDoctorFromList();
      }
    });
    // The cost, fee, total and tip views are bound for display only; no click handlers are
    // attached.
    target.applyHospitalCost = Utils.findRequiredViewAsType(source, R.id.apply_hospital_cost, "field 'applyHospitalCost'", TextAndEdit.class);
    target.applyHospitalObFee = Utils.findRequiredViewAsType(source, R.id.apply_hospital_observation_fee, "field 'applyHospitalObFee'", TextAndEdit.class);
    target.applyDoorCost = Utils.findRequiredViewAsType(source, R.id.apply_door_cost, "field 'applyDoorCost'", TextAndEdit.class);
    target.applyDoorObFee = Utils.findRequiredViewAsType(source, R.id.apply_door_observation_fee, "field 'applyDoorObFee'", TextAndEdit.class);
    target.applyTotalPrice = Utils.findRequiredViewAsType(source, R.id.apply_total_price, "field 'applyTotalPrice'", TextView.class);
    target.applyTip = Utils.findRequiredViewAsType(source, R.id.apply_tip, "field 'applyTip'", TextView.class);
  }

  @Override
  public void unbind() {
    TestApplyFragment target = this.target;
    // Because target is nulled just below, this check makes a second unbind call throw instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets its views be released after this point.
    target.applyName = null;
    target.applyPatientNum = null;
    target.applyBirth = null;
    target.applyContactPhone = null;
    target.applyVerCode = null;
    target.applyContactName = null;
    target.illnessDescription = null;
    target.applyIdCardNum = null;
    target.sendVerificationCode = null;
    target.applyTestWay = null;
    target.applyHospitalName = null;
    target.applyHospitalTestTime = null;
    target.applyDoorOrganization = null;
    target.applyDoorTestTime = null;
    target.applyDoorAddress = null;
    target.applyDoorDetailAddress = null;
    target.applyDoor = null;
    target.applyHospital = null;
    target.applyPay = null;
    target.applyRbtMan = null;
    target.applyRbtWomen = null;
    target.applyRbtDoctor = null;
    target.applyRbtNone = null;
    target.applyDoctorName = null;
    target.applyHospitalCost = null;
    target.applyHospitalObFee = null;
    target.applyDoorCost = null;
    target.applyDoorObFee = null;
    target.applyTotalPrice = null;
    target.applyTip = null;

    // Removing each listener drops the closure that holds target, so the views stop referring to
    // the fragment; each stored field is then cleared.
    applyBirthView.setOnClickListener(null);
    applyBirthView = null;
    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
    testWayView.setOnClickListener(null);
    testWayView = null;
    hospitalNameView.setOnClickListener(null);
    hospitalNameView = null;
    hospitalTestTimeView.setOnClickListener(null);
    hospitalTestTimeView = null;
    doorOrganizationView.setOnClickListener(null);
    doorOrganizationView = null;
    doorTestTimeView.setOnClickListener(null);
    doorTestTimeView = null;
    doorAddressView.setOnClickListener(null);
    doorAddressView = null;
    payView.setOnClickListener(null);
    payView = null;
    manView.setOnClickListener(null);
    manView = null;
    womenView.setOnClickListener(null);
    womenView = null;
    doctorView.setOnClickListener(null);
    doctorView = null;
    noneView.setOnClickListener(null);
    noneView = null;
    doctorNameView.setOnClickListener(null);
    doctorNameView = null;

    // The superclass clears its own bindings last, after this class has cleared everything it
    // added.
    super.unbind();
  }
}
