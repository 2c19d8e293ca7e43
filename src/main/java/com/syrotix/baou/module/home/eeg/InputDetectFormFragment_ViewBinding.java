/*
 * Binds the input form fragment's views for Butter Knife. The constructor finds each required view
 * in the inflated layout and assigns it to a fragment field; for tappable rows it also attaches a
 * debouncing click listener that calls a fragment method. Each clickable view is kept in a private
 * field so unbind can detach its listener later. unbind clears the target, then every bound field,
 * then all listeners, and finally calls the base binding; calling it twice throws. If a view id is
 * missing or has the wrong type, construction fails instead of leaving a field null.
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
import com.syrotix.baou.core.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.MyRadioButton;
import com.syrotix.baou.widget.TextAndEdit;

public class InputDetectFormFragment_ViewBinding extends BaseFragment_ViewBinding {
	/**
	 * Set by the constructor and set to null by unbind; null means the binding has already been
	 * cleared.
	 */
	private InputDetectFormFragment target;

	/**
	 * Views that were given click listeners, kept only so unbind can remove those listeners.
	 */
	private View birthView;
	private View sendCodeView;
	private View testWayView;
	private View hospitalView;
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
	public InputDetectFormFragment_ViewBinding(final InputDetectFormFragment target, View source) {
		super(target, source);

		this.target = target;

		// Reused for each clickable view: it is found as a plain View, cast to the field's type,
		// stored for unbind, and then given a listener.
		View view;
		target.applyName = Utils.findRequiredViewAsType(source, R.id.apply_name, "field 'applyName'", TextAndEdit.class);
		target.applyPatientNum = Utils.findRequiredViewAsType(source, R.id.apply_patientNum, "field 'applyPatientNum'", TextAndEdit.class);
		// The description names both the field and the method, so a missing view reports which
		// binding failed.
		view = Utils.findRequiredView(source, R.id.apply_birth, "field 'applyBirth' and method 'chooseBirthday'");
		target.applyBirth = Utils.castView(view, R.id.apply_birth, "field 'applyBirth'", TextAndEdit.class);
		birthView = view;
		// The debouncing listener suppresses rapid repeat taps, so one tap burst calls
		// chooseBirthday once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.chooseBirthday();
			}
		});
		target.applyContactPhone = Utils.findRequiredViewAsType(source, R.id.apply_contact_phone, "field 'applyContactPhone'", TextAndEdit.class);
		// The verification-code input and the illness description are plain EditTexts, unlike the
		// TextAndEdit rows around them.
		target.applyVerCode = Utils.findRequiredViewAsType(source, R.id.apply_verCode, "field 'applyVerCode'", EditText.class);
		target.applyContactName = Utils.findRequiredViewAsType(source, R.id.apply_contact_name, "field 'applyContactName'", TextAndEdit.class);
		target.illnessDescription = Utils.findRequiredViewAsType(source, R.id.apply_illness_description, "field 'illnessDescription'", EditText.class);
		target.applyIdCardNum = Utils.findRequiredViewAsType(source, R.id.apply_idCardNum, "field 'applyIdCardNum'", TextAndEdit.class);
		// Bound as a TextView; tapping it calls sendVerificationCode.
		view = Utils.findRequiredView(source, R.id.tv_send_verification_code, "field 'sendVerificationCode' and method 'sendVerificationCode'");
		target.sendVerificationCode = Utils.castView(view, R.id.tv_send_verification_code, "field 'sendVerificationCode'", TextView.class);
		sendCodeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.sendVerificationCode();
			}
		});
		// The test-way row opens the chooser through chooseTestWay.
		view = Utils.findRequiredView(source, R.id.apply_testWay, "field 'applyTestWay' and method 'chooseTestWay'");
		target.applyTestWay = Utils.castView(view, R.id.apply_testWay, "field 'applyTestWay'", TextAndEdit.class);
		testWayView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.chooseTestWay();
			}
		});
		// The two test-way radio buttons get no click handler from this binding.
		target.testWay1 = Utils.findRequiredViewAsType(source, R.id.apply_rbt_testway1, "field 'testWay1'", RadioButton.class);
		target.testWay2 = Utils.findRequiredViewAsType(source, R.id.apply_rbt_testway2, "field 'testWay2'", RadioButton.class);
		// The hospital name row calls chooseHospital when tapped.
		view = Utils.findRequiredView(source, R.id.apply_hospitalName, "field 'applyHospitalName' and method 'chooseHospital'");
		target.applyHospitalName = Utils.castView(view, R.id.apply_hospitalName, "field 'applyHospitalName'", TextAndEdit.class);
		hospitalView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.chooseHospital();
			}
		});
		// The hospital test-time row calls chooseHospitalTestTime.
		view = Utils.findRequiredView(source, R.id.apply_hospital_testTime, "field 'applyHospitalTestTime' and method 'chooseHospitalTestTime'");
		target.applyHospitalTestTime = Utils.castView(view, R.id.apply_hospital_testTime, "field 'applyHospitalTestTime'", TextAndEdit.class);
		hospitalTestTimeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.chooseHospitalTestTime();
			}
		});
		// The door organization row calls chooseDoorOrganization.
		view = Utils.findRequiredView(source, R.id.apply_door_organization, "field 'applyDoorOrganization' and method 'chooseDoorOrganization'");
		target.applyDoorOrganization = Utils.castView(view, R.id.apply_door_organization, "field 'applyDoorOrganization'", TextAndEdit.class);
		doorOrganizationView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.chooseDoorOrganization();
			}
		});
		// The door test-time row calls chooseDoorTestTime.
		view = Utils.findRequiredView(source, R.id.apply_door_testTime, "field 'applyDoorTestTime' and method 'chooseDoorTestTime'");
		target.applyDoorTestTime = Utils.castView(view, R.id.apply_door_testTime, "field 'applyDoorTestTime'", TextAndEdit.class);
		doorTestTimeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.chooseDoorTestTime();
			}
		});
		// The door address row calls chooseDoorAddress; the detail address below is a plain
		// EditText with no handler.
		view = Utils.findRequiredView(source, R.id.apply_door_address, "field 'applyDoorAddress' and method 'chooseDoorAddress'");
		target.applyDoorAddress = Utils.castView(view, R.id.apply_door_address, "field 'applyDoorAddress'", TextAndEdit.class);
		doorAddressView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.chooseDoorAddress();
			}
		});
		target.applyDoorDetailAddress = Utils.findRequiredViewAsType(source, R.id.apply_door_detail_address, "field 'applyDoorDetailAddress'", EditText.class);
		// Both containers are bound as LinearLayouts with no listener.
		target.applyDoor = Utils.findRequiredViewAsType(source, R.id.apply_door, "field 'applyDoor'", LinearLayout.class);
		target.applyHospital = Utils.findRequiredViewAsType(source, R.id.apply_hospital, "field 'applyHospital'", LinearLayout.class);
		// The pay button calls doPay.
		view = Utils.findRequiredView(source, R.id.apply_pay, "field 'applyPay' and method 'doPay'");
		target.applyPay = Utils.castView(view, R.id.apply_pay, "field 'applyPay'", TextView.class);
		payView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.doPay();
			}
		});
		// Each of the four custom radio buttons (man, women, doctor, none) gets its own click
		// handler rather than a shared group listener.
		view = Utils.findRequiredView(source, R.id.apply_rbt_man, "field 'applyRbtMan' and method 'chooseMan'");
		target.applyRbtMan = Utils.castView(view, R.id.apply_rbt_man, "field 'applyRbtMan'", MyRadioButton.class);
		manView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.chooseMan();
			}
		});
		view = Utils.findRequiredView(source, R.id.apply_rbt_women, "field 'applyRbtWomen' and method 'chooseWomen'");
		target.applyRbtWomen = Utils.castView(view, R.id.apply_rbt_women, "field 'applyRbtWomen'", MyRadioButton.class);
		womenView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.chooseWomen();
			}
		});
		view = Utils.findRequiredView(source, R.id.apply_rbt_doctor, "field 'applyRbtDoctor' and method 'chooseDoctor'");
		target.applyRbtDoctor = Utils.castView(view, R.id.apply_rbt_doctor, "field 'applyRbtDoctor'", MyRadioButton.class);
		doctorView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.chooseDoctor();
			}
		});
		view = Utils.findRequiredView(source, R.id.apply_rbt_none, "field 'applyRbtNone' and method 'chooseNone'");
		target.applyRbtNone = Utils.castView(view, R.id.apply_rbt_none, "field 'applyRbtNone'", MyRadioButton.class);
		noneView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.chooseNone();
			}
		});
		// The doctor name text calls chooseDoctorFromList when tapped.
		view = Utils.findRequiredView(source, R.id.apply_doctor_name, "field 'applyDoctorName' and method 'chooseDoctorFromList'");
		target.applyDoctorName = Utils.castView(view, R.id.apply_doctor_name, "field 'applyDoctorName'", TextView.class);
		doctorNameView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.chooseDoctorFromList();
			}
		});
		// The cost, observation-fee, total and tip views are display-only bindings with no
		// handler.
		target.applyHospitalCost = Utils.findRequiredViewAsType(source, R.id.apply_hospital_cost, "field 'applyHospitalCost'", TextAndEdit.class);
		target.applyHospitalObFee = Utils.findRequiredViewAsType(source, R.id.apply_hospital_observation_fee, "field 'applyHospitalObFee'", TextAndEdit.class);
		target.applyDoorCost = Utils.findRequiredViewAsType(source, R.id.apply_door_cost, "field 'applyDoorCost'", TextAndEdit.class);
		target.applyDoorObFee = Utils.findRequiredViewAsType(source, R.id.apply_door_observation_fee, "field 'applyDoorObFee'", TextAndEdit.class);
		target.applyTotalPrice = Utils.findRequiredViewAsType(source, R.id.apply_total_price, "field 'applyTotalPrice'", TextView.class);
		target.applyTip = Utils.findRequiredViewAsType(source, R.id.apply_tip, "field 'applyTip'", TextView.class);
	}

	@Override
	public void unbind() {
		// Copying the target to a local and nulling the field first makes a repeated unbind throw
		// instead of touching fields that are already cleared.
		InputDetectFormFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulling every field leaves the fragment holding no views from the destroyed layout.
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
		target.testWay1 = null;
		target.testWay2 = null;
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

		// The anonymous listeners capture the target, so removing them stops the stored views from
		// keeping the fragment reachable.
		birthView.setOnClickListener(null);
		birthView = null;
		sendCodeView.setOnClickListener(null);
		sendCodeView = null;
		testWayView.setOnClickListener(null);
		testWayView = null;
		hospitalView.setOnClickListener(null);
		hospitalView = null;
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

		// The base binding is released last, after this subclass has released its own views.
		super.unbind();
	}
}
