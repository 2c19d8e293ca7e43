/*
 * Drives a form for booking a detection appointment. initViews prefills personal fields from
 * ApplyCache or the current user and asks the presenter for test ways and hospitals. The user then
 * picks a test way, which asks the presenter for organizations, then an organization, which asks
 * for time slots over the next seven days, and then a slot. The presenter's replies arrive in the
 * show* callbacks, which replace the lists the pickers read. Chosen IDs live in nullable Integer
 * fields that are cleared whenever an earlier choice changes. doPay validates the form and submits
 * it with a verification code; CountdownHandler limits how often a new code can be requested.
 */
package com.syrotix.baou.module.discovery.eeg;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.R;
import com.syrotix.baou.core.manager.ConsultManager;
import com.syrotix.baou.core.mvp.contract.ApplyContract;
import com.syrotix.baou.core.mvp.presenter.ApplyPresenter;
import com.syrotix.baou.bean.DateAndTime;
import com.syrotix.baou.bean.DetectionApplyBean;
import com.syrotix.baou.bean.Hospital;
import com.syrotix.baou.bean.Organization;
import com.syrotix.baou.bean.TestWay;
import com.syrotix.baou.common.base.BaseResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.utils.ApplyCache;
import com.syrotix.baou.helper.utils.CommonUtils;
import com.syrotix.baou.helper.utils.DateUtils;
import com.syrotix.baou.helper.utils.IdCardUtils;
import com.syrotix.baou.helper.utils.PhoneUtils;
import com.syrotix.baou.helper.utils.SelectableItem;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.model.response.ApplyListResponse;
import com.syrotix.baou.model.response.HospitalResponse;
import com.syrotix.baou.model.response.OrganizationResponse;
import com.syrotix.baou.model.response.TestTimeResponse;
import com.syrotix.baou.model.response.TestWayResponse;
import com.syrotix.baou.model.response.VerificationResponse;
import com.syrotix.baou.widget.TextAndEdit;
import com.syrotix.baou.widget.dialog.AddDoctorDialog;
import com.syrotix.baou.widget.dialog.AddOrganizationDialog;
import com.syrotix.baou.widget.dialog.AddWheelDialog;
import com.syrotix.baou.widget.dialog.DatePickerDialog;
import com.syrotix.baou.widget.dialog.HospitalTestTimeDialog;
import com.syrotix.baou.widget.picker.CityPicker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * View half of ApplyContract. Click handlers open picker dialogs and write the chosen IDs into the
 * fields below. The presenter's results come back through the show*, onVerificationCodeSent and
 * onApplySubmitted callbacks.
 */
public class TestApplyNewFragment extends SupportFragment<ApplyContract.Presenter> implements ApplyContract.View {

    @BindView(R.id.apply_name)
    TextAndEdit applyName;
    @BindView(R.id.apply_patient_num)
    TextAndEdit applyPatientNum;
    @BindView(R.id.apply_birth)
    TextAndEdit applyBirth;
    @BindView(R.id.apply_rbt_man)
    RadioButton applyRbtMan;
    @BindView(R.id.apply_rbt_women)
    RadioButton applyRbtWomen;
    @BindView(R.id.apply_id_card_num)
    TextAndEdit applyIdCardNum;
    @BindView(R.id.apply_contact_name)
    TextAndEdit applyContactName;
    @BindView(R.id.apply_contact_phone)
    TextAndEdit applyContactPhone;
    @BindView(R.id.send_verification_code)
    TextView sendVerificationCode;
    @BindView(R.id.apply_ver_code)
    EditText applyVerCode;
    @BindView(R.id.apply_rbt_doctor)
    RadioButton applyRbtDoctor;
    @BindView(R.id.apply_doctor_name)
    TextView applyDoctorName;
    @BindView(R.id.apply_rbt_none)
    RadioButton applyRbtNone;
    @BindView(R.id.apply_test_way)
    TextAndEdit applyTestWay;
    @BindView(R.id.apply_hospital)
    LinearLayout applyHospital;
    @BindView(R.id.apply_hospital_name)
    TextAndEdit applyHospitalName;
    @BindView(R.id.apply_hospital_test_time)
    TextAndEdit applyHospitalTestTime;
    @BindView(R.id.apply_hospital_cost)
    TextAndEdit applyHospitalCost;
    @BindView(R.id.apply_door)
    LinearLayout applyDoor;
    @BindView(R.id.apply_door_organization)
    TextAndEdit applyDoorOrganization;
    @BindView(R.id.apply_door_test_time)
    TextAndEdit applyDoorTestTime;
    @BindView(R.id.apply_door_cost)
    TextAndEdit applyDoorCost;
    @BindView(R.id.apply_door_address)
    TextAndEdit applyDoorAddress;
    @BindView(R.id.apply_door_detail_address)
    EditText applyDoorDetailAddress;
    @BindView(R.id.apply_tip)
    TextView applyTip;
    @BindView(R.id.apply_pay)
    TextView applyPay;

    private Integer doctorId = null;//在线医生id
    /**
     * Doctor name shown when the form was set up or when a doctor was last confirmed.
     * resetIfDoctorChanged compares the displayed name against this value to decide whether the
     * later choices must be cleared.
     */
    private String initialDoctorName;
    private Integer detectionId = null;//订单检测项目id
    private Integer detectionMapId = null;//订单检测机构id
    /**
     * 1 means man, 2 means woman. It stays null until a gender button is clicked; doPay also works
     * it out again from the radio buttons, because fillUserInfo checks a button without setting
     * this field.
     */
    private Integer gender = null;//检测者性别
    private Integer detectionDayId = null;//订单检测时间id
    private Integer dayDetailId = null;//订单检测时间段id

    /**
     * Filled by showHospitals. The doctor dialog builds its selectable items from this list.
     */
    private List<Hospital> hospitals = new ArrayList<>();
    /**
     * Set to null by showTestWays when the server code is not 200, so every reader checks for both
     * null and empty.
     */
    private List<TestWay> testWays = new ArrayList<>();
    /**
     * Emptied whenever a test way is confirmed and filled by showOrganizations. It can also become
     * null, which the organization pickers treat as "none available".
     */
    private List<Organization> organizations = new ArrayList<>();
    /**
     * Replaced with an empty list when an organization is confirmed, so the time pickers warn
     * until showTestTimes supplies the slots.
     */
    private List<DateAndTime> testTimes = new ArrayList<>();
    /**
     * Rebuilt each time the doctor dialog binds, so every item starts unselected.
     */
    private List<SelectableItem> doctorItems;

    /**
     * Created in initViews and released in onDestroyView; it holds the pending one-second tick
     * messages.
     */
    private CountdownHandler countdownHandler;
    /**
     * Seconds left before another code may be requested. It counts down from 60 to 0, and
     * CountdownHandler then sets it back to 60.
     */
    private int countdownSeconds = 60;

    /**
     * CountdownHandler reads and writes the counter through this getter and the setter below.
     */
    public int getCountdownSeconds() {
        return countdownSeconds;
    }

    public void setCountdownSeconds(int countdownSeconds) {
        this.countdownSeconds = countdownSeconds;
    }

    public static TestApplyNewFragment newInstance() {
        return new TestApplyNewFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_test_apply_new;
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_close;
    }

    @Override
    protected void initPresenter() {
        presenter = new ApplyPresenter(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    /**
     * Order matters here. The handler must exist before any countdown can start, and fillUserInfo
     * must run before initialDoctorName is captured, so a doctor restored from the cache becomes
     * the baseline and does not count as a change.
     */
    @Override
    protected void initViews() {
        countdownHandler = new CountdownHandler(this);
        fillUserInfo();
        applyTip.setText("提示：\n1、如需取消预约请提前24小时拨打服务热线\n12300000000取消预约\n2、30天内连续取消2次预约，再次预约检测需交纳押金");
        // Both results arrive through showTestWays and showHospitals; until then the lists are
        // empty and the pickers show warnings.
        presenter.loadTestWays();
        presenter.loadHospitals();
        initialDoctorName = applyDoctorName.getText().toString();
    }

    /**
     * Opens the shared date picker on the birth field; the date is read and written in yyyy-MM-dd
     * form.
     */
    @OnClick({R.id.apply_birth})
    public void chooseBirthday() {
        showDatePicker(applyBirth, "yyyy-MM-dd", 1);
    }


    /**
     * Asks for a code only when PhoneUtils.checkPhone accepts the number typed in the contact
     * phone field. The reply comes to onVerificationCodeSent.
     */
    @OnClick(R.id.send_verification_code)
    public void onViewClicked() {
        if (PhoneUtils.checkPhone(applyContactPhone.getEditText())) {
            presenter.requestVerificationCode(applyContactPhone.getEditText());
        }
    }

    /**
     * Lets the user confirm a doctor. Submitting with an empty doctor name shows a warning and
     * keeps the dialog open.
     */
    @OnClick(R.id.apply_doctor_name)
    public void chooseDoctorFromList() {
        new AddDoctorDialog.AddDoctorDialogBuilder(getFragmentManager())
                .setTitle("选择推荐医生")
                .setCancelableOutside()
                .setSize(-1, -2)
                .setOnBindViewListener((viewHolder, view, dialog) -> {
                    AddDoctorDialog addDoctorDialog = (AddDoctorDialog) dialog;
                    // One SelectableItem per Hospital, all unselected, built again on every bind
                    // from whatever showHospitals last stored.
                    doctorItems = new ArrayList<>();
                    for (Hospital hospital : hospitals) {
                        doctorItems.add(new SelectableItem(hospital, false));
                    }
                    addDoctorDialog.setDoctorItems(doctorItems);
                })
                .setClickViewIds(new int[]{R.id.iv_cancel, R.id.tv_submit_prescriptions})
                .setOnViewClickListener((viewHolder, view, dialog) -> {
                    AddDoctorDialog addDoctorDialog = (AddDoctorDialog) dialog;
                    switch (view.getId()) {
                        case R.id.iv_cancel:
                            dialog.dismiss();
                            break;
                        case R.id.tv_submit_prescriptions:
                            if (CommonUtils.isNotEmpty(addDoctorDialog.getDoctorName())) {
                                applyDoctorName.setText(addDoctorDialog.getDoctorName());
                                // resetIfDoctorChanged has to run before initialDoctorName is
                                // updated. If the order were swapped, the comparison would always
                                // see equal names and the later choices would never be cleared
                                // when the doctor changes.
                                resetIfDoctorChanged();
                                doctorId = addDoctorDialog.getDoctorId();
                                initialDoctorName = applyDoctorName.getText().toString();
                                dialog.dismiss();
                            } else {
                                ToastUtils.showWarning("请选择医院和医生");
                            }
                            break;
                    }
                })
                .show();
    }

    /**
     * Needs a loaded test way list. testWays is null after a failed load and empty before the
     * first reply; both cases only show a warning.
     */
    @SuppressLint("SetTextI18n")
    @OnClick(R.id.apply_test_way)
    public void chooseTestWay() {
        if (testWays == null || testWays.size() == 0) {
            ToastUtils.showWarning("暂时无法选择检查项目");
        } else {
            new AddWheelDialog.AddWheelDialogBuilder(getFragmentManager())
                    .setTitle("选择检查项目")
                    .setCancelableOutside()
                    .setSize(-1, (int) CommonUtils.getDimension(R.dimen.y488))
                    .setCancelable(false)
                    .setOnBindViewListener((viewHolder, view, dialog) -> {
                        AddWheelDialog addWheelDialog = (AddWheelDialog) dialog;
                        addWheelDialog.setTestWays(testWays);
                    })
                    .setClickViewIds(new int[]{R.id.wheel_dialog_cancel, R.id.wheel_dialog_confirm})
                    .setOnViewClickListener((viewHolder, view, dialog) -> {
                        AddWheelDialog addWheelDialog = (AddWheelDialog) dialog;
                        switch (view.getId()) {
                            case R.id.wheel_dialog_cancel:
                                dialog.dismiss();
                                break;
                            case R.id.wheel_dialog_confirm:
                                // The wheel's selected index is used to look up the same testWays
                                // list the dialog was given.
                                TestWay testWay = testWays.get(addWheelDialog.getSelectedIndex());
                                detectionId = testWay.getDetectionId();
                                applyTestWay.setContent(testWay.getDetectionName());
                                // A name containing "24" switches the form to the door section
                                // (organization, time, cost, address) and hides the hospital
                                // section; any other name does the reverse. The section that
                                // becomes visible has its fields blanked.
                                if (testWay.getDetectionName().contains("24")) {
                                    applyHospital.setVisibility(View.GONE);
                                    applyDoor.setVisibility(View.VISIBLE);
                                    applyDoorOrganization.setContent("");
                                    applyDoorTestTime.setContent("");
                                    applyDoorCost.setContent("");
                                } else {
                                    applyHospital.setVisibility(View.VISIBLE);
                                    applyDoor.setVisibility(View.GONE);
                                    applyHospitalName.setContent("");
                                    applyHospitalTestTime.setContent("");
                                    applyHospitalCost.setContent("");
                                }
                                // The organization and slot IDs belonged to the previous test way,
                                // so they are cleared along with any loaded slots.
                                detectionMapId = null;
                                detectionDayId = null;
                                dayDetailId = null;
                                testTimes.clear();
                                organizations = new ArrayList<>();
                                // The organization list depends on both the test way and the
                                // doctor, with doctorId null when no doctor is chosen. The
                                // organizations list stays empty until
                                // showOrganizations replaces it.
                                presenter.loadOrganizations(detectionId, doctorId);
                                dialog.dismiss();
                                break;
                        }
                    })
                    .show();
        }
    }

    /**
     * Requires a chosen test way first, then a non-empty organizations list; a null list after a
     * failed load also gives the "unavailable" warning.
     */
    @OnClick(R.id.apply_hospital_name)
    public void chooseHospital() {
        if (detectionId == null) {
            ToastUtils.showWarning("请先选择检查项目");
        } else {
            if (organizations == null || organizations.size() == 0) {
                ToastUtils.showWarning("暂时无法选择检查机构");
            } else {
                new AddOrganizationDialog.AddOrganizationDialogBuilder(getFragmentManager())
                        .setTitle("选择检查机构")
                        .setCancelableOutside()
                        .setSize(-1, (int) CommonUtils.getDimension(R.dimen.y488))
                        .setOnBindViewListener((viewHolder, view, dialog) -> {
                            AddOrganizationDialog addWheelDialog = (AddOrganizationDialog) dialog;
                            addWheelDialog.setOrganizations(organizations);
                        })
                        .setClickViewIds(new int[]{R.id.wheel_dialog_cancel, R.id.wheel_dialog_confirm})
                        .setOnViewClickListener((viewHolder, view, dialog) -> {
                            AddOrganizationDialog addWheelDialog = (AddOrganizationDialog) dialog;
                            switch (view.getId()) {
                                case R.id.wheel_dialog_cancel:
                                    dialog.dismiss();
                                    break;
                                case R.id.wheel_dialog_confirm:
                                    // Confirming copies the organization's name and price into the
                                    // hospital fields and keeps its detectionMapId for the slot
                                    // request.
                                    Organization organization = organizations.get(addWheelDialog.getSelectedIndex());
                                    applyHospitalName.setContent(organization.getHospitalName());
                                    applyHospitalCost.setContent(organization.getPrice());
                                    detectionMapId = organization.getDetectionMapId();
                                    // The slot window runs from today to six days later, which is
                                    // seven calendar days inclusive. Calendar.add carries over
                                    // month ends, so from the 28th of a 30-day month the end date
                                    // is the 4th of the next month.
                                    Calendar calendar = Calendar.getInstance();
                                    String startTime = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
                                    calendar.add(Calendar.DAY_OF_MONTH, 6);
                                    String endTime = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
                                    testTimes = new ArrayList<>();
                                    presenter.loadTestTimes(detectionMapId, startTime, endTime);
                                    // Any slot picked before belonged to the old organization, so
                                    // both its text and its IDs are cleared.
                                    applyHospitalTestTime.setContent("");
                                    detectionDayId = null;
                                    dayDetailId = null;
                                    dialog.dismiss();
                                    break;
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Requires an organization and at least one loaded slot.
     */
    @OnClick(R.id.apply_hospital_test_time)
    public void chooseHospitalTestTime() {
        if (detectionMapId == null) {
            ToastUtils.showWarning("请先选择检查机构");
        } else {
            if (testTimes == null || testTimes.size() == 0) {
                ToastUtils.showWarning("暂时无法选择检查时间");
            } else {
                new HospitalTestTimeDialog.HospitalTestTimeDialogBuilder(getFragmentManager())
                        .setTitle("选择检测时间")
                        .setCancelableOutside()
                        .setSize(-1, -2)
                        .setOnBindViewListener((viewHolder, view, dialog) -> {
                            HospitalTestTimeDialog hospitalTestTimeDialog = (HospitalTestTimeDialog) dialog;
                            hospitalTestTimeDialog.setTestTimes(testTimes);
                        })
                        .setClickViewIds(new int[]{R.id.iv_cancel, R.id.tv_submit_prescriptions})
                        .setOnViewClickListener((viewHolder, view, dialog) -> {
                            switch (view.getId()) {
                                case R.id.iv_cancel:
                                    dialog.dismiss();
                                    break;
                                case R.id.tv_submit_prescriptions:
                                    HospitalTestTimeDialog holderDialog = (HospitalTestTimeDialog) dialog;
                                    // The dialog reports "无时间" when no slot is selected.
                                    // Submitting in that state warns and keeps the dialog open
                                    // instead of storing IDs.
                                    if ("无时间".equals(holderDialog.getSelectedTime())) {
                                        ToastUtils.showWarning("请选择检测时间");
                                    } else {
                                        applyHospitalTestTime.setContent(holderDialog.getSelectedTime());
                                        // detectionDayId identifies the day and dayDetailId the
                                        // period within it; doPay sends both.
                                        detectionDayId = holderDialog.getDetectionDayId();
                                        dayDetailId = holderDialog.getDayDetailId();
                                        dialog.dismiss();
                                    }
                                    break;
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Door version of chooseHospital. It has no test way check because organizations is only
     * filled after a test way is confirmed, so before that the list is empty and the warning is
     * shown.
     */
    @OnClick(R.id.apply_door_organization)
    public void chooseDoorOrganization() {
        if (organizations == null || organizations.size() == 0) {
            ToastUtils.showWarning("暂时无法选择检查机构");
        } else {
            new AddOrganizationDialog.AddOrganizationDialogBuilder(getFragmentManager())
                    .setTitle("选择检查机构")
                    .setCancelableOutside()
                    .setSize(-1, (int) CommonUtils.getDimension(R.dimen.y488))
                    .setOnBindViewListener((viewHolder, view, dialog) -> {
                        AddOrganizationDialog addWheelDialog = (AddOrganizationDialog) dialog;
                        addWheelDialog.setOrganizations(organizations);
                    })
                    .setClickViewIds(new int[]{R.id.wheel_dialog_cancel, R.id.wheel_dialog_confirm})
                    .setOnViewClickListener((viewHolder, view, dialog) -> {
                        AddOrganizationDialog addWheelDialog = (AddOrganizationDialog) dialog;
                        switch (view.getId()) {
                            case R.id.wheel_dialog_cancel:
                                dialog.dismiss();
                                break;
                            case R.id.wheel_dialog_confirm:
                                Organization organization = organizations.get(addWheelDialog.getSelectedIndex());
                                applyDoorOrganization.setContent(organization.getHospitalName());
                                applyDoorCost.setContent(organization.getPrice());
                                detectionMapId = organization.getDetectionMapId();
                                Calendar calendar = Calendar.getInstance();
                                String startTime = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
                                calendar.add(Calendar.DAY_OF_MONTH, 6);
                                String endTime = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
                                testTimes = new ArrayList<>();
                                // Same seven-day window as in the hospital flow; the results
                                // replace testTimes through showTestTimes.
                                presenter.loadTestTimes(detectionMapId, startTime, endTime);
                                applyDoorTestTime.setContent("");
                                detectionDayId = null;
                                dayDetailId = null;
                                dialog.dismiss();
                                break;
                        }
                    })
                    .show();
        }
    }

    /**
     * Door version of chooseHospitalTestTime. It writes the same slot IDs, so only the section
     * that is currently visible is meant to be filled.
     */
    @OnClick(R.id.apply_door_test_time)
    public void chooseDoorTestTime() {
        if (detectionMapId == null) {
            ToastUtils.showWarning("请先选择检查机构");
        } else {
            if (testTimes == null || testTimes.size() == 0) {
                ToastUtils.showWarning("暂时无法选择检查时间");
            } else {
                new HospitalTestTimeDialog.HospitalTestTimeDialogBuilder(getFragmentManager())
                        .setTitle("选择检测时间")
                        .setCancelableOutside()
                        .setSize(-1, -2)
                        .setOnBindViewListener((viewHolder, view, dialog) -> {
                            HospitalTestTimeDialog hospitalTestTimeDialog = (HospitalTestTimeDialog) dialog;
                            hospitalTestTimeDialog.setTestTimes(testTimes);
                        })
                        .setClickViewIds(new int[]{R.id.iv_cancel, R.id.tv_submit_prescriptions})
                        .setOnViewClickListener((viewHolder, view, dialog) -> {
                            switch (view.getId()) {
                                case R.id.iv_cancel:
                                    dialog.dismiss();
                                    break;
                                case R.id.tv_submit_prescriptions:
                                    HospitalTestTimeDialog holderDialog = (HospitalTestTimeDialog) dialog;
                                    if ("无时间".equals(holderDialog.getSelectedTime())) {
                                        ToastUtils.showWarning("请选择检测时间");
                                    } else {
                                        applyDoorTestTime.setContent(holderDialog.getSelectedTime());
                                        detectionDayId = holderDialog.getDetectionDayId();
                                        dayDetailId = holderDialog.getDayDetailId();
                                        dialog.dismiss();
                                    }
                                    break;
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Opens CityPicker with empty starting values. Only the province, city and district names are
     * kept, joined by single spaces; the codes are ignored.
     */
    @OnClick(R.id.apply_door_address)
    public void chooseDoorAddress() {
        CityPicker cityPicker = CityPicker.instance("", "");
        cityPicker.setOnCitySelectedListener((provinceName, provinceCode, cityName, cityCode, districtName, districtCode) ->
                applyDoorAddress.setContent(provinceName + " " + cityName + " " + districtName));
        cityPicker.show(getChildFragmentManager(), "请选择城市");
    }


    /**
     * Both buttons are set explicitly so only one is checked at a time, and gender becomes 1.
     */
    @OnClick(R.id.apply_rbt_man)
    public void chooseMan() {
        applyRbtMan.setChecked(true);
        applyRbtWomen.setChecked(false);
        gender = 1;
    }

    @OnClick(R.id.apply_rbt_women)
    public void chooseWomen() {
        applyRbtMan.setChecked(false);
        applyRbtWomen.setChecked(true);
        gender = 2;
    }

    /**
     * Shows the doctor name view. resetIfDoctorChanged clears the later choices only if the
     * displayed name differs from the baseline, for example when a doctor's name was cleared
     * earlier by chooseNone.
     */
    @OnClick(R.id.apply_rbt_doctor)
    public void chooseDoctor() {
        applyRbtDoctor.setChecked(true);
        applyRbtNone.setChecked(false);
        applyDoctorName.setVisibility(View.VISIBLE);
        resetIfDoctorChanged();
    }

    /**
     * Clears the doctor and compares an empty name with the baseline, so a baseline that held a
     * doctor name clears the later choices. The baseline itself is not updated: picking the same
     * doctor again later counts as no change.
     */
    @OnClick(R.id.apply_rbt_none)
    public void chooseNone() {
        applyRbtDoctor.setChecked(false);
        applyRbtNone.setChecked(true);
        doctorId = null;
        applyDoctorName.setText("");
        applyDoctorName.setVisibility(View.GONE);
        resetIfDoctorChanged();
    }


    /**
     * Sends nothing unless isInputValid passes. It builds a ReservationBean whose fields are all
     * strings, with a null ID sent as an empty string.
     */
    @OnClick(R.id.apply_pay)
    public void doPay() {
        if (isInputValid()) {
            ApplyListResponse.RowsBean.ReservationBean bean = new ApplyListResponse.RowsBean.ReservationBean();
            bean.setDoctor_id(doctorId == null ? "" : String.valueOf(doctorId));
            bean.setDetection_map_id(detectionMapId == null ? "" : String.valueOf(detectionMapId));
            bean.setDetection_day_id(detectionDayId == null ? "" : String.valueOf(detectionDayId));
            bean.setDay_detail_id(dayDetailId == null ? "" : String.valueOf(dayDetailId));
            // currentUser is inherited from SupportFragment; the signed-in user is recorded as the
            // subscriber.
            bean.setSubscriber_id(String.valueOf(currentUser.getUserId()));
            bean.setDetected_person_name(applyName.getEditText());
            bean.setContact_name(applyContactName.getEditText());
            bean.setMedical_record_number(applyPatientNum.getEditText());
            bean.setBirth_day(applyBirth.getContent());
            bean.setPhone(applyContactPhone.getEditText());
            bean.setId_number(applyIdCardNum.getEditText());
            // The radio state is read here because fillUserInfo may have checked a button without
            // setting gender. If neither button is checked, the earlier value is kept, and a null
            // is sent as "".
            if (applyRbtMan.isChecked()) {
                gender = 1;
            } else if (applyRbtWomen.isChecked()) {
                gender = 2;
            }
            bean.setGender(gender == null ? "" : String.valueOf(gender));
            // Province/city/district text and the detail text are joined with a space. For a
            // hospital booking, where both are empty, the result is a single space.
            bean.setDescription(applyDoorAddress.getContent() + " " + applyDoorDetailAddress.getText().toString());
            // The code typed by the user is sent separately from the bean; the reply goes to
            // onApplySubmitted.
            presenter.submitApply(bean, applyVerCode.getText().toString());
        }
    }


    /**
     * Reusable date dialog bound to one TextAndEdit. The dialog starts on the date currently shown
     * in the field, parsed with the same format, or on today when the field is empty.
     */
    private void showDatePicker(TextAndEdit textAndEdit, String format, int type) {
        new DatePickerDialog.Builder(getFragmentManager())
                .setCancelableOutside()
                .setOnBindViewListener((viewHolder, view, dialog) -> {
                    DatePickerDialog datePickerDialog = (DatePickerDialog) dialog;
                    Date defaultDate;
                    if (CommonUtils.isEmpty((CharSequence) textAndEdit.getContent())) {
                        defaultDate = new Date();
                    } else {
                        defaultDate = DateUtils.parseDate(textAndEdit.getContent(), format);
                    }
                    // Years are limited to 1896 through the current year, so no future year can be
                    // picked; type and cyclic are passed through to the dialog.
                    datePickerDialog.setYearRange(1896, Calendar.getInstance().get(Calendar.YEAR))
                            .setType(type)
                            .setCyclic(false)
                            .setSelectedDate(defaultDate);
                })
                .setClickViewIds(new int[]{R.id.tv_confirm})
                .setOnViewClickListener((viewHolder, view, dialog) -> {
                    DatePickerDialog datePickerDialog = (DatePickerDialog) dialog;
                    Date selectDate = datePickerDialog.getSelectedDate();
                    // A null selection leaves the field unchanged, but the dialog closes either
                    // way.
                    if (selectDate != null) {
                        textAndEdit.setContent(DateUtils.formatMillis(selectDate.getTime(), format));
                    }
                    datePickerDialog.dismiss();
                })
                .show();
    }

    @Override
    public void showMessage(String msg) {
        super.showMessage(msg);
    }

    /**
     * Replaces hospitals only when a() returns 200 and the code of the object from d() is also
     * 200; otherwise the previous list stays.
     */
    @Override
    public void showHospitals(Response<BaseResponse<HospitalResponse>> response) {
        if (response.a() == 200 && response.d().getCode() == 200) {
            hospitals = response.d().getData().getRows();
        }
    }

    /**
     * When a() is not 200 the list is left as it was. When a() is 200 but the code is not, the
     * list is set to null, which chooseTestWay reports as unavailable.
     */
    @Override
    public void showTestWays(Response<BaseResponse<TestWayResponse>> response) {
        if (response.a() == 200) {
            if (response.d().getCode() == 200) {
                testWays = response.d().getData().getRows();
            } else {
                testWays = null;
            }
        }
    }

    /**
     * Uses the same two-level check as showTestWays. A null result makes both organization pickers
     * warn until a test way is confirmed again.
     */
    @Override
    public void showOrganizations(Response<BaseResponse<OrganizationResponse>> response) {
        if (response.a() == 200) {
            if (response.d().getCode() == 200) {
                organizations = response.d().getData().getRows();
            } else {
                organizations = null;
            }
        }
    }

    /**
     * Replaces the slots only when both checks pass; otherwise the empty list set at organization
     * confirmation stays and the time pickers keep warning.
     */
    @Override
    public void showTestTimes(Response<BaseResponse<TestTimeResponse>> response) {
        if (response.a() == 200 && response.d().getCode() == 200) {
            testTimes = response.d().getData().getRows();
        }
    }

    @Override
    public void onVerificationCodeSent(BaseResponse<VerificationResponse> body) {
        if (body.getCode() == 200) {
            ToastUtils.showInfo("验证码已经发送，请查收");
            // Drops any tick still pending before a new chain starts. Two chains would otherwise
            // each decrement the counter, so it would fall by two every second.
            countdownHandler.removeMessages(0);
            startCountdown();
        } else {
            ToastUtils.showWarning("获取验证码失败");
        }
    }

    /**
     * Code 200 caches the personal fields for the next booking and notifies ConsultManager. Codes
     * 604 and 805 get fixed messages, and any other code shows the server's own message.
     */
    @Override
    public void onApplySubmitted(BaseResponse body) {
        if (body.getCode() == 200) {
            ToastUtils.showSuccess("提交成功");
            saveApplyInfo();
            ConsultManager.getInstance().notifyApplySubmitted();
        } else if (body.getCode() == 604) {
            ToastUtils.showError("验证码错误");
        } else if (body.getCode() == 805) {
            ToastUtils.showError("提交失败：已提交预约");
        } else {
            ToastUtils.showError("提交失败：" + body.getMsg());
        }
    }

    /**
     * Checks every rule instead of stopping at the first failure, so each problem shows its own
     * warning in turn. The section checked is chosen by the same "24" test on the test way text
     * that chooseTestWay used.
     */
    private boolean isInputValid() {
        boolean isValid = true;
        if (CommonUtils.isEmpty((CharSequence) applyTestWay.getContent())) {
            isValid = false;
            ToastUtils.showWarning("请选择检查项目");
        } else {
            if (applyTestWay.getContent().contains("24")) {
                if (CommonUtils.isEmpty((CharSequence) applyDoorTestTime.getContent())) {
                    isValid = false;
                    ToastUtils.showWarning("请选择检查时间");
                }
                if (CommonUtils.isEmpty((CharSequence) applyDoorOrganization.getContent())) {
                    isValid = false;
                    ToastUtils.showWarning("请选择检查机构");
                }
            } else {
                if (CommonUtils.isEmpty((CharSequence) applyHospitalTestTime.getContent())) {
                    isValid = false;
                    ToastUtils.showWarning("请选择检查时间");
                }
                if (CommonUtils.isEmpty((CharSequence) applyHospitalName.getContent())) {
                    isValid = false;
                    ToastUtils.showWarning("请选择检查机构");
                }
            }
        }
        if (CommonUtils.isEmpty((CharSequence) applyVerCode.getText().toString())) {
            isValid = false;
            ToastUtils.showWarning("请填写验证码");
        }
        // A phone number rejected by PhoneUtils.checkPhone fails validation, and no warning is
        // shown here.
        if (!PhoneUtils.checkPhone(applyContactPhone.getEditText())) {
            isValid = false;
        }
        if (CommonUtils.isEmpty((CharSequence) applyContactName.getEditText())) {
            isValid = false;
            ToastUtils.showWarning("请输入联系人姓名");
        }
        if (CommonUtils.isEmpty((CharSequence) applyIdCardNum.getEditText())) {
            isValid = false;
            ToastUtils.showWarning("请输入身份证号");
        } else {
            if (!IdCardUtils.isValidIdCard(applyIdCardNum.getEditText())) {
                isValid = false;
                ToastUtils.showWarning("请输入正确的身份证号");
            }
        }
        // Patient number and birth date are not checked, so both can be submitted empty.
        if (CommonUtils.isEmpty((CharSequence) applyName.getEditText())) {
            isValid = false;
            ToastUtils.showWarning("请输入姓名");
        }
        return isValid;
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending tick, so no tick runs against this
     * fragment's views after they are destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
    }


    /**
     * Shows the current count, then posts a what=0 tick one second later. CountdownHandler
     * decrements the count and calls this method again. Starting from 60, the button shows 60 down
     * to 0, one value per second; the next tick finds 0, sets the counter back to 60 and enables
     * the button again.
     */
    @SuppressLint("SetTextI18n")
    private void startCountdown() {
        sendVerificationCode.setEnabled(false);
        sendVerificationCode.setText(countdownSeconds + "s 重新获取");
        countdownHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Static and holding only a WeakReference, so queued tick messages do not keep the fragment
     * reachable.
     */
    public static final class CountdownHandler extends Handler {

        private final WeakReference<TestApplyNewFragment> fragmentRef;

        CountdownHandler(TestApplyNewFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TestApplyNewFragment fragment = fragmentRef.get();
            // Once the fragment has been collected, the tick is ignored and the chain stops.
            if (fragment == null) {
                return;
            }
            // Only what=0 is handled, the one value startCountdown posts and
            // onVerificationCodeSent removes.
            if (msg.what == 0) {
                int countdownSeconds = fragment.getCountdownSeconds();
                if (countdownSeconds > 0) {
                    countdownSeconds--;
                    fragment.setCountdownSeconds(countdownSeconds);
                    fragment.startCountdown();
                } else {
                    fragment.setCountdownSeconds(60);
                    fragment.sendVerificationCode.setText("重新获取");
                    fragment.sendVerificationCode.setEnabled(true);
                }
            }
        }
    }

    /**
     * Prefers the form saved by saveApplyInfo under cacheKey, which is inherited from
     * SupportFragment. Without a saved form it falls back to currentUser. A gender other than 1 or
     * 2, including the 0 that saveApplyInfo writes, leaves both buttons unchecked.
     */
    private void fillUserInfo() {
        if (ApplyCache.hasSavedApply(cacheKey)) {
            applyName.setEditText(ApplyCache.getApplyName(cacheKey));
            applyBirth.setContent(ApplyCache.getApplyBirth(cacheKey));
            applyPatientNum.setEditText(ApplyCache.getApplyPatientNum(cacheKey));
            if (ApplyCache.getApplyGender(cacheKey) == 1) {
                applyRbtMan.setChecked(true);
                applyRbtWomen.setChecked(false);
            } else if (ApplyCache.getApplyGender(cacheKey) == 2) {
                applyRbtMan.setChecked(false);
                applyRbtWomen.setChecked(true);
            } else {
                applyRbtMan.setChecked(false);
                applyRbtWomen.setChecked(false);
            }
            applyIdCardNum.setEditText(ApplyCache.getApplyIdCardNum(cacheKey));
            applyContactName.setEditText(ApplyCache.getApplyContactName(cacheKey));
            applyContactPhone.setEditText(ApplyCache.getApplyContactPhone(cacheKey));
            if (ApplyCache.isApplyDoctor(cacheKey)) {
                applyRbtDoctor.setChecked(true);
                applyRbtNone.setChecked(false);
                // Only the cached branch restores a doctor. In the currentUser branch, the doctor
                // buttons and name keep their layout state.
                doctorId = ApplyCache.getDoctorId(cacheKey);
                applyDoctorName.setVisibility(View.VISIBLE);
                applyDoctorName.setText(ApplyCache.getApplyDoctorName(cacheKey));
            } else {
                applyRbtDoctor.setChecked(false);
                applyRbtNone.setChecked(true);
                applyDoctorName.setVisibility(View.GONE);
            }
        } else {
            applyName.setEditText(currentUser.getUserName());
            // A null birthday leaves the birth field as it is in the layout.
            if (currentUser.getBirthday() != null) {
                applyBirth.setContent(DateUtils.formatDate(currentUser.getBirthday(), "yyyy-MM-dd"));
            }
            if (currentUser.getGender() == 1) {
                applyRbtMan.setChecked(true);
                applyRbtWomen.setChecked(false);
            } else if (currentUser.getGender() == 2) {
                applyRbtMan.setChecked(false);
                applyRbtWomen.setChecked(true);
            } else {
                applyRbtMan.setChecked(false);
                applyRbtWomen.setChecked(false);
            }
            applyIdCardNum.setEditText(currentUser.getIdNumber());
            applyContactName.setEditText(currentUser.getUserName());
            applyContactPhone.setEditText(currentUser.getPhone());
        }
    }


    /**
     * Stores the personal and doctor fields after a successful submission so fillUserInfo can
     * restore them. Appointment choices are not stored.
     */
    private void saveApplyInfo() {
        DetectionApplyBean applyBean = new DetectionApplyBean();
        applyBean.setApplyName(applyName.getEditText());
        applyBean.setApplyPatientNum(applyPatientNum.getEditText());
        applyBean.setApplyBirth(applyBirth.getContent());
        if (applyRbtMan.isChecked()) {
            applyBean.setApplyGender(1);
        } else if (applyRbtWomen.isChecked()) {
            applyBean.setApplyGender(2);
        } else {
            // 0 is written when no gender button is checked; fillUserInfo maps it back to both
            // buttons unchecked.
            applyBean.setApplyGender(0);
        }
        applyBean.setApplyIdCardNum(applyIdCardNum.getEditText());
        applyBean.setApplyContactName(applyContactName.getEditText());
        applyBean.setApplyContactPhone(applyContactPhone.getEditText());
        if (applyRbtDoctor.isChecked()) {
            applyBean.setApplyDoctor(true);
            applyBean.setDoctorId(doctorId);
            applyBean.setApplyDoctorName(applyDoctorName.getText().toString());
        } else {
            // -1 is stored as the doctor ID when no doctor is chosen, with the doctor flag false,
            // so fillUserInfo takes its no-doctor branch.
            applyBean.setDoctorId(-1);
            applyBean.setApplyDoctor(false);
        }
        ApplyCache.saveApply(cacheKey, applyBean, true);
    }

    /**
     * Organizations and slots depend on the doctor, so a changed name clears all appointment text
     * and the door address. It also hides both sections, so a test way must be chosen again before
     * either section reappears.
     */
    private void resetIfDoctorChanged() {
        if (!initialDoctorName.equals(applyDoctorName.getText().toString())) {
            applyTestWay.setContent("");
            applyHospitalName.setContent("");
            applyHospitalTestTime.setContent("");
            applyDoorOrganization.setContent("");
            applyDoorTestTime.setContent("");
            applyDoorAddress.setContent("");
            applyDoorDetailAddress.setText("");
            applyHospital.setVisibility(View.GONE);
            applyDoor.setVisibility(View.GONE);
        }
    }
}
