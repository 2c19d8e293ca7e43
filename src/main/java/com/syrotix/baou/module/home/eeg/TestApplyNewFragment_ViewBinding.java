/*
 * Wires TestApplyNewFragment's view fields and click handlers to views in its inflated layout, on
 * top of the bindings that BaseFragment_ViewBinding makes. The constructor looks up each view by
 * resource id and stores it in the matching fragment field. For clickable views it also attaches a
 * DebouncingOnClickListener that calls a fragment method, and keeps the view in a private field.
 * unbind reverses this: it nulls every fragment field, detaches each listener it set, and then
 * lets the base class clear its own bindings. It may run only once per constructed binding.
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

public class TestApplyNewFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * The fragment being bound. It is set to null by unbind, and that null is how a second unbind
     * call is detected.
     */
    private TestApplyNewFragment target;

    /**
     * These hold only the views that got a click listener, so unbind can detach those listeners
     * later. Views bound without a listener, such as applyName or applyTip, are not kept here.
     */
    private View birthView;
    private View sendCodeView;
    private View testWayView;
    private View hospitalNameView;
    private View hospitalTestTimeView;
    private View doorOrganizationView;
    private View doorTestTimeView;
    private View doorAddressView;
    private View payView;
    private View rbtManView;
    private View rbtWomenView;
    private View rbtDoctorView;
    private View rbtNoneView;
    private View doctorNameView;

    /**
     * Must run on the main thread. Every lookup is required, so if the layout lacks any listed id,
     * or a view has the wrong class, construction throws and the fragment ends up only partly
     * bound.
     */
    @UiThread
    public TestApplyNewFragment_ViewBinding(final TestApplyNewFragment target, View source) {
        // The base class binds its own fields first, so these lookups work on a target that
        // already has its inherited views set.
        super(target, source);

        this.target = target;

        target.applyName = Utils.findRequiredViewAsType(source, R.id.apply_name, "field 'applyName'", TextAndEdit.class);
        target.applyPatientNum = Utils.findRequiredViewAsType(source, R.id.apply_patientNum, "field 'applyPatientNum'", TextAndEdit.class);
        // A single scratch variable is reused for every view that needs both a typed field and a
        // listener. Each value is copied into its own private field before the next lookup
        // overwrites it.
        View view;
        // The description names both the field and the click method, so a missing view produces an
        // error message that mentions both uses of the id.
        view = Utils.findRequiredView(source, R.id.apply_birth, "field 'applyBirth' and method 'chooseBirthday'");
        // The view is cast separately from the lookup because the untyped View is still needed
        // below for the listener and for unbind.
        target.applyBirth = Utils.castView(view, R.id.apply_birth, "field 'applyBirth'", TextAndEdit.class);
        // Kept so unbind can call setOnClickListener(null) on exactly this view.
        birthView = view;
        // The anonymous listener captures the final constructor parameter target, not the field.
        // It therefore keeps calling the fragment until unbind detaches it, even though unbind
        // nulls this.target first.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseBirthday();
            }
        });
        target.applyContactPhone = Utils.findRequiredViewAsType(source, R.id.apply_contact_phone, "field 'applyContactPhone'", TextAndEdit.class);
        // The verification code and illness description are plain EditTexts, unlike most inputs
        // here, which use the TextAndEdit widget.
        target.applyVerCode = Utils.findRequiredViewAsType(source, R.id.apply_verCode, "field 'applyVerCode'", EditText.class);
        target.applyContactName = Utils.findRequiredViewAsType(source, R.id.apply_contact_name, "field 'applyContactName'", TextAndEdit.class);
        target.illnessDescription = Utils.findRequiredViewAsType(source, R.id.apply_illness_description, "field 'illnessDescription'", EditText.class);
        target.applyIdCardNum = Utils.findRequiredViewAsType(source, R.id.apply_idCardNum, "field 'applyIdCardNum'", TextAndEdit.class);
        // The field and the handler share the name sendVerificationCode. The field holds the
        // TextView, and clicking it calls the fragment method of that name.
        view = Utils.findRequiredView(source, R.id.tv_send_verification_code, "field 'sendVerificationCode' and method 'sendVerificationCode'");
        target.sendVerificationCode = Utils.castView(view, R.id.tv_send_verification_code, "field 'sendVerificationCode'", TextView.class);
        sendCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sendVerificationCode();
            }
        });
        view = Utils.findRequiredView(source, R.id.apply_testWay, "field 'applyTestWay' and method 'chooseTestWay'");
        target.applyTestWay = Utils.castView(view, R.id.apply_testWay, "field 'applyTestWay'", TextAndEdit.class);
        testWayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseTestWay();
            }
        });
        view = Utils.findRequiredView(source, R.id.apply_hospitalName, "field 'applyHospitalName' and method 'chooseHospital'");
        target.applyHospitalName = Utils.castView(view, R.id.apply_hospitalName, "field 'applyHospitalName'", TextAndEdit.class);
        hospitalNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseHospital();
            }
        });
        view = Utils.findRequiredView(source, R.id.apply_hospital_testTime, "field 'applyHospitalTestTime' and method 'chooseHospitalTestTime'");
        target.applyHospitalTestTime = Utils.castView(view, R.id.apply_hospital_testTime, "field 'applyHospitalTestTime'", TextAndEdit.class);
        hospitalTestTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseHospitalTestTime();
            }
        });
        view = Utils.findRequiredView(source, R.id.apply_door_organization, "field 'applyDoorOrganization' and method 'chooseDoorOrganization'");
        target.applyDoorOrganization = Utils.castView(view, R.id.apply_door_organization, "field 'applyDoorOrganization'", TextAndEdit.class);
        doorOrganizationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseDoorOrganization();
            }
        });
        view = Utils.findRequiredView(source, R.id.apply_door_testTime, "field 'applyDoorTestTime' and method 'chooseDoorTestTime'");
        target.applyDoorTestTime = Utils.castView(view, R.id.apply_door_testTime, "field 'applyDoorTestTime'", TextAndEdit.class);
        doorTestTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseDoorTestTime();
            }
        });
        view = Utils.findRequiredView(source, R.id.apply_door_address, "field 'applyDoorAddress' and method 'chooseDoorAddress'");
        target.applyDoorAddress = Utils.castView(view, R.id.apply_door_address, "field 'applyDoorAddress'", TextAndEdit.class);
        doorAddressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseDoorAddress();
            }
        });
        // Bound without a listener, so the detailed address is only typed in, while
        // applyDoorAddress above opens chooseDoorAddress when clicked.
        target.applyDoorDetailAddress = Utils.findRequiredViewAsType(source, R.id.apply_door_detail_address, "field 'applyDoorDetailAddress'", EditText.class);
        // applyDoor and applyHospital are LinearLayout containers, not inputs. Only the fragment's
        // own code decides what is done with them.
        target.applyDoor = Utils.findRequiredViewAsType(source, R.id.apply_door, "field 'applyDoor'", LinearLayout.class);
        target.applyHospital = Utils.findRequiredViewAsType(source, R.id.apply_hospital, "field 'applyHospital'", LinearLayout.class);
        // The pay TextView's click calls doPay. Because the listener debounces, fast repeated taps
        // do not each start a new doPay call.
        view = Utils.findRequiredView(source, R.id.apply_pay, "field 'applyPay' and method 'doPay'");
        target.applyPay = Utils.castView(view, R.id.apply_pay, "field 'applyPay'", TextView.class);
        payView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doPay();
            }
        });
        // Each of the four RadioButtons gets its own click handler rather than a group change
        // listener, so the fragment reacts only to taps, not to programmatic setChecked calls.
        view = Utils.findRequiredView(source, R.id.apply_rbt_man, "field 'applyRbtMan' and method 'chooseMan'");
        target.applyRbtMan = Utils.castView(view, R.id.apply_rbt_man, "field 'applyRbtMan'", RadioButton.class);
        rbtManView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseMan();
            }
        });
        view = Utils.findRequiredView(source, R.id.apply_rbt_women, "field 'applyRbtWomen' and method 'chooseWomen'");
        target.applyRbtWomen = Utils.castView(view, R.id.apply_rbt_women, "field 'applyRbtWomen'", RadioButton.class);
        rbtWomenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseWomen();
            }
        });
        view = Utils.findRequiredView(source, R.id.apply_rbt_doctor, "field 'applyRbtDoctor' and method 'chooseDoctor'");
        target.applyRbtDoctor = Utils.castView(view, R.id.apply_rbt_doctor, "field 'applyRbtDoctor'", RadioButton.class);
        rbtDoctorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseDoctor();
            }
        });
        view = Utils.findRequiredView(source, R.id.apply_rbt_none, "field 'applyRbtNone' and method 'chooseNone'");
        target.applyRbtNone = Utils.castView(view, R.id.apply_rbt_none, "field 'applyRbtNone'", RadioButton.class);
        rbtNoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseNone();
            }
        });
        // Tapping the doctor name calls chooseDoctorFromList, which is a separate handler from
        // chooseDoctor on the applyRbtDoctor radio button.
        view = Utils.findRequiredView(source, R.id.apply_doctor_name, "field 'applyDoctorName' and method 'chooseDoctorFromList'");
        target.applyDoctorName = Utils.castView(view, R.id.apply_doctor_name, "field 'applyDoctorName'", TextView.class);
        doctorNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseDoctorFromList();
            }
        });
        // The cost, fee, total price and tip views are display-only bindings with no click handler
        // and no private view field.
        target.applyHospitalCost = Utils.findRequiredViewAsType(source, R.id.apply_hospital_cost, "field 'applyHospitalCost'", TextAndEdit.class);
        target.applyHospitalObFee = Utils.findRequiredViewAsType(source, R.id.apply_hospital_observation_fee, "field 'applyHospitalObFee'", TextAndEdit.class);
        target.applyDoorCost = Utils.findRequiredViewAsType(source, R.id.apply_door_cost, "field 'applyDoorCost'", TextAndEdit.class);
        target.applyDoorObFee = Utils.findRequiredViewAsType(source, R.id.apply_door_observation_fee, "field 'applyDoorObFee'", TextAndEdit.class);
        target.applyTotalPrice = Utils.findRequiredViewAsType(source, R.id.apply_total_price, "field 'applyTotalPrice'", TextView.class);
        target.applyTip = Utils.findRequiredViewAsType(source, R.id.apply_tip, "field 'applyTip'", TextView.class);
    }

    /**
     * Clearing has a fixed order: the fragment fields are nulled first, then the listeners this
     * class attached are detached, and the base class clears its bindings last.
     */
    @Override
    public void unbind() {
        TestApplyNewFragment target = this.target;
        // A second call, or a call after this.target was already cleared, fails fast instead of
        // calling setOnClickListener on the nulled view fields, which would throw a
        // NullPointerException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Nulling the field before anything else makes any later unbind call hit the guard
            // above.
            this.target = null;

            // Every field that the constructor assigned is nulled, so the fragment keeps no
            // references to a destroyed view tree.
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

            // Each listener captures the fragment, so it is detached here. Otherwise the view
            // would keep referring to the fragment, and a late click could call it after unbind.
            birthView.setOnClickListener(null);
            birthView = null;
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
            rbtManView.setOnClickListener(null);
            rbtManView = null;
            rbtWomenView.setOnClickListener(null);
            rbtWomenView = null;
            rbtDoctorView.setOnClickListener(null);
            rbtDoctorView = null;
            rbtNoneView.setOnClickListener(null);
            rbtNoneView = null;
            doctorNameView.setOnClickListener(null);
            doctorNameView = null;

            // Runs last, so the base class clears its own fields only after this class has
            // finished with its own.
            super.unbind();
        }
    }
}
