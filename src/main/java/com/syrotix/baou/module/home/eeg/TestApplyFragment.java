/*
 * Runs the appointment form for a detection: patient details, an optional recommending doctor, an
 * examination item, then an organization and a time slot, a verification code, and finally
 * submission. Each choice opens a dialog only after the presenter answers through one of the show*
 * callbacks, and the choices form a chain in which the item must be picked before the
 * organization, and the organization before the time. A change earlier in the chain clears the
 * fields and ids that depend on it. A location fix is requested at startup; its city filters the
 * doctor dialog and its coordinates go with the organization query. After a successful submission
 * the form is cached in DetectionApplyPrefs and any profile fields the user lacks are filled from
 * it, while CountdownHandler drives the resend timer on the verification button.
 */
package com.syrotix.baou.module.home.eeg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lzy.okgo.model.Response;
import com.google.gson.reflect.TypeToken;
import com.syrotix.baou.R;
import com.syrotix.baou.contract.ReservationContract;
import com.syrotix.baou.presenter.AppointmentPresenter;
import com.syrotix.baou.bean.DateAndTime;
import com.syrotix.baou.bean.DetectionApplyBean;
import com.syrotix.baou.bean.Hospital;
import com.syrotix.baou.bean.HospitalDataList;
import com.syrotix.baou.bean.Organization;
import com.syrotix.baou.bean.OrganizeDataList;
import com.syrotix.baou.bean.TestWay;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.helper.common.GsonResponseConverter;
import com.syrotix.baou.helper.permission.PermissionCallback;
import com.syrotix.baou.helper.permission.PermissionHelper;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.IdCardUtils;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.helper.util.UserUtils;
import com.syrotix.baou.ext.detection.DetectionApplyPrefs;
import com.syrotix.baou.ext.event.EventPoster;
import com.syrotix.baou.model.response.ApplyListResponse;
import com.syrotix.baou.model.response.HospitalResponse;
import com.syrotix.baou.model.response.OrganizationResponse;
import com.syrotix.baou.model.response.SearchDoctorResponse;
import com.syrotix.baou.model.response.TestTimeResponse;
import com.syrotix.baou.model.response.TestWayResponse;
import com.syrotix.baou.model.response.UserInfoResponse;
import com.syrotix.baou.model.response.VerificationResponse;
import com.syrotix.baou.widget.TextAndEdit;
import com.syrotix.baou.widget.dialog.AddDataListDialog;
import com.syrotix.baou.widget.dialog.AddDoctorDialog;
import com.syrotix.baou.widget.dialog.AddWheelDialog;
import com.syrotix.baou.widget.dialog.CityDialogDialog;
import com.syrotix.baou.widget.dialog.DatePickerDialog;
import com.syrotix.baou.widget.dialog.HospitalTestTimeDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @描述 预约页面
 */
public class TestApplyFragment extends SupportFragment<ReservationContract.Presenter> implements AMapLocationListener, ReservationContract.View2 {

    /**
     * Read from the "rawResult" argument in initLazyViews. Only the text after its first '=' is
     * used, parsed by Integer.valueOf as the doctor id, so a value ending in "=42" gives doctor id
     * 42.
     */
    private String rawResult;   //传入的原始结果，其中包含医生id

    /**
     * Created in initLazyViews and released in onDestroyView; it holds a WeakReference to this
     * fragment, and its messages drive the resend countdown on sendVerificationCode.
     */
    private CountdownHandler countdownHandler;

    @BindView(R.id.apply_name)
    TextAndEdit applyName;
    @BindView(R.id.apply_patientNum)
    TextAndEdit applyPatientNum;
    @BindView(R.id.apply_birth)
    TextAndEdit applyBirth;
    @BindView(R.id.apply_idCardNum)
    TextAndEdit applyIdCardNum;
    @BindView(R.id.apply_contact_name)
    TextAndEdit applyContactName;
    @BindView(R.id.apply_contact_phone)
    TextAndEdit applyContactPhone;
    @BindView(R.id.apply_doctor_name)
    TextView applyDoctorName;
    @BindView(R.id.apply_testWay)
    TextAndEdit applyTestWay;
    @BindView(R.id.apply_hospital)
    LinearLayout applyHospital;
    @BindView(R.id.apply_door)
    LinearLayout applyDoor;
    @BindView(R.id.apply_hospitalName)
    TextAndEdit applyHospitalName;
    @BindView(R.id.apply_hospital_testTime)
    TextAndEdit applyHospitalTestTime;
    @BindView(R.id.apply_hospital_cost)
    TextAndEdit applyHospitalCost;
    @BindView(R.id.apply_hospital_observation_fee)
    TextAndEdit applyHospitalObFee;
    @BindView(R.id.apply_door_organization)
    TextAndEdit applyDoorOrganization;
    @BindView(R.id.apply_door_testTime)
    TextAndEdit applyDoorTestTime;
    @BindView(R.id.apply_door_address)
    TextAndEdit applyDoorAddress;
    @BindView(R.id.apply_door_detail_address)
    EditText applyDoorDetailAddress;
    @BindView(R.id.apply_door_cost)
    TextAndEdit applyDoorCost;
    @BindView(R.id.apply_door_observation_fee)
    TextAndEdit applyDoorObFee;
    @BindView(R.id.apply_total_price)
    TextView applyTotalPrice;
    @BindView(R.id.apply_verCode)
    EditText applyVerCode;
    @BindView(R.id.apply_tip)
    TextView applyTip;
    @BindView(R.id.apply_rbt_doctor)
    RadioButton applyRbtDoctor;
    @BindView(R.id.apply_rbt_none)
    RadioButton applyRbtNone;
    @BindView(R.id.apply_rbt_man)
    RadioButton applyRbtMan;
    @BindView(R.id.apply_rbt_women)
    RadioButton applyRbtWomen;
    @BindView(R.id.apply_pay)
    TextView applyPay;
    @BindView(R.id.apply_illness_description)
    EditText illnessDescription;
    @BindView(R.id.tv_send_verification_code)
    TextView sendVerificationCode;

    /**
     * Set only by a location callback with error code 0; while it stays null, showHospitals lists
     * hospitals from every city instead of the current one.
     */
    private AMapLocation location;
    private AMapLocationClient mlocationClient;
    /**
     * Null until the first location callback, and "-1" after a failed fix; either way the value is
     * passed as-is to presenter.loadApplies.
     */
    private String latitude;
    private String longitude;
    /**
     * These ids stay null until the matching dialog is confirmed, and doPay sends a null as an
     * empty string. showTestWays resets detectionMapId, and a new organization resets the two day
     * ids below.
     */
    private Integer detectionMapId, testWayId, doctorId;    //机构、检查项目id,医生id
    private Integer detectionDayId;    //预约日期id
    private Integer detectionDayDetailId;    //预约日期时间id
    /**
     * 1 for the male radio and 2 for the female one; doPay derives it again from the radio state
     * before submitting.
     */
    private Integer gender;
    /**
     * Doctor text as it was when last accepted; clearDependentFields compares the current doctor
     * text against it to decide whether the dependent fields must be wiped.
     */
    private String lastDoctorName;
    /**
     * Taken from the chosen organization and set to "" when it has none; handed to the time dialog
     * and used by dialPhone.
     */
    private String reservationPhone;    //预约电话
    private List<Hospital> hospitals = new ArrayList<Hospital>();    //存放后台返回的医院信息
    /**
     * Rebuilt each time the doctor dialog binds, holding only the hospitals that passed the
     * filters.
     */
    private List<HospitalDataList> hospitalDataList;    //存放处理后的格式数据
    private List<TestWay> testWays = new ArrayList<TestWay>();    //存放后台返回的检查项目信息
    private List<Organization> organizations = new ArrayList<Organization>();    //存放后台返回的机构信息
    /**
     * Rebuilt on each bind of the organization dialog with open organizations only. The dialog's
     * selected position indexes this filtered list, not organizations.
     */
    private List<OrganizeDataList> organizeDataList;    //存放处理后的格式数据
    private List<DateAndTime> testTimes = new ArrayList<DateAndTime>();    //后台返回的时间数据

    /**
     * Starts at 60. CountdownHandler lowers it by one per tick and puts it back to 60 once it
     * reaches zero, so each countdown begins from 60.
     */
    private int countdownSeconds = 60;

    /**
     * Exposed so the static CountdownHandler can read and update the countdown through its weak
     * reference.
     */
    public int getCountdownSeconds() {
        return countdownSeconds;
    }

    public void setCountdownSeconds(int seconds) {
        countdownSeconds = seconds;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // The presenter is created here, before any click handler or lazy view setup can call it.
        presenter = new AppointmentPresenter(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

    }

    @Override
    protected void initLazyViews() {
        // Must exist before a verification code can be requested, because startCountdown posts to
        // this handler.
        countdownHandler = new CountdownHandler(this);
        //获取定位
        requestLocationPermission();
        // rawResult has to be read before fillFormFromCache, which uses it to load and lock the
        // doctor.
        if (getArguments() != null) {
            rawResult = (String) getArguments().get("rawResult");
        }
        //填写上次申请信息或用户信息
        fillFormFromCache();
        applyTip.setText("提示：\n" +
                "1、如需取消预约请提前24小时拨打服务热线\n13000000000取消预约\n" +
                "2、30天内连续取消2次预约，再次预约检测需交纳押金");
        // Taken after the form is filled, so the first doctor change is compared against the
        // prefilled doctor text.
        lastDoctorName = applyDoctorName.getText().toString();
    }

    @OnClick(R.id.apply_birth)
    public void chooseBirthday() {
        // The same pattern is used to parse the field when the picker reopens, so the stored text
        // survives a round trip.
        showDatePicker(applyBirth, "yyyy-MM-dd", 1);
    }

    @OnClick(R.id.tv_send_verification_code)
    public void sendVerificationCode() {
        // A code is requested only when UserUtils.isValidPhone accepts the contact phone;
        // otherwise nothing is sent.
        if (UserUtils.isValidPhone(applyContactPhone.getEditText())) {
            presenter.showMessage(applyContactPhone.getEditText());
        }
    }

    @OnClick(R.id.apply_doctor_name)
    public void chooseDoctorFromList() {
        // The loading indicator stays up until one of the show* callbacks in this class hides it.
        showLoading();
        presenter.cancelReservation();
    }

    @OnClick(R.id.apply_testWay)
    public void chooseTestWay() {
        showLoading();
        presenter.refreshReservations();
    }

    @OnClick(R.id.apply_hospitalName)
    public void chooseHospital() {
        // An organization depends on the examination item, so the request is refused until
        // testWayId is set.
        if (testWayId == null) {
            ToastUtils.showError("请先选择检查项目");
        } else {
            showLoading();
            // The last argument 1 selects the in-hospital fields; showOrganizations fills the
            // hospital rows when it receives type 1 and the door rows otherwise.
            presenter.loadApplies(testWayId, doctorId, latitude, longitude, 1);
        }
    }

    @OnClick(R.id.apply_hospital_testTime)
    public void chooseHospitalTestTime() {
        // A time slot depends on the organization, so detectionMapId must be chosen first.
        if (detectionMapId == null) {
            ToastUtils.showError("请先选择检查机构");
        } else {
            showLoading();
            requestTestTimes(1);
        }
    }

    @OnClick(R.id.apply_door_organization)
    public void chooseDoorOrganization() {
        if (testWayId == null) {
            ToastUtils.showError("请先选择检查项目");
        } else {
            showLoading();
            // Type 2 makes showOrganizations fill the at-home section instead of the hospital one.
            presenter.loadApplies(testWayId, doctorId, latitude, longitude, 2);
        }

    }

    @OnClick(R.id.apply_door_testTime)
    public void chooseDoorTestTime() {
        if (detectionMapId == null) {
            ToastUtils.showError("请先选择检查机构");
        } else {
            showLoading();
            // Type 2 makes showTestTimes write the chosen slot into applyDoorTestTime.
            requestTestTimes(2);
        }
    }

    @OnClick(R.id.apply_door_address)
    public void chooseDoorAddress() {
        // The stored address is split on spaces, and parts 1 and 2 become the default province and
        // city. For "A B C" the dialog opens on province B and city C, so an address with fewer
        // than three parts has no part 2 to read.
        String address = applyDoorAddress.getContent();
        String defaultProvince = null;
        String defaultCity = null;
        // Neither the placeholder text nor an empty address supplies defaults, so the dialog opens
        // with null province and city.
        if (!"未填写".equals(address) && !TextUtils.isEmpty(address)) {
            String[] addr = address.split(" ");
            defaultProvince = addr[1];
            defaultCity = addr[2];
        }
        // The lambda needs effectively final values, so the defaults are copied once after the
        // branch.
        final String finalProvince = defaultProvince;
        final String finalDefaultCity = defaultCity;
        new CityDialogDialog.CityDialogBuilder(getFragmentManager())
                .applyDefaultStyle()
                .setTitle("请选择城市")
                .setSize(-1, -2)
                .setOnBindViewListener((helper, view, dialog) -> {
                    ((CityDialogDialog) dialog).setCurrentArea(finalProvince, finalDefaultCity);
                })
                .addOnClickViews(R.id.city_pick_cancel, R.id.city_pick_confirm)
                .setOnViewClickListener((helper, view, dialog) -> {
                    CityDialogDialog dialog1 = (CityDialogDialog) dialog;
                    switch (view.getId()) {
                        case R.id.city_pick_cancel: // 取消按钮
                            dialog.dismiss();
                            break;
                        case R.id.city_pick_confirm: // 确定按钮
                            // The dialog's formatted selection replaces the region text; the
                            // detail EditText is left as the user typed it.
                            applyDoorAddress.setContent(dialog1.getSelectedAddress());
                            dialog.dismiss();
                            break;
                        default:
                            break;
                    }
                })
                .show();
    }

    @OnClick(R.id.apply_rbt_man)
    public void chooseMan() {
        // Both radios are set by hand so exactly one shows as checked, and gender follows the one
        // clicked.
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

    @OnClick(R.id.apply_rbt_doctor)
    public void chooseDoctor() {
        applyRbtDoctor.setChecked(true);
        applyRbtNone.setChecked(false);
        // The name view is only shown here; no doctor is chosen until the hospital dialog is
        // confirmed.
        applyDoctorName.setVisibility(View.VISIBLE);
        // If the doctor text still equals lastDoctorName, this changes nothing.
        clearDependentFields();
    }

    @OnClick(R.id.apply_rbt_none)
    public void chooseNone() {
        applyRbtDoctor.setChecked(false);
        applyRbtNone.setChecked(true);
        // The doctor id and text are cleared before clearDependentFields runs. If a doctor had
        // been chosen, "" no longer matches lastDoctorName, so every dependent field is wiped.
        doctorId = null;
        applyDoctorName.setText("");
        applyDoctorName.setVisibility(View.GONE);
        clearDependentFields();
    }

    @OnClick(R.id.apply_pay)
    public void doPay() {
        // validateForm shows its own toasts, and nothing is sent unless every check passes.
        if (validateForm()) {
            showLoading();
            ApplyListResponse.RowsBean.ReservationBean reservationBean = new ApplyListResponse.RowsBean.ReservationBean();
            // Each null id becomes an empty string rather than the text "null".
            reservationBean.setDoctor_id(doctorId == null ? "" : doctorId + "");
            reservationBean.setDetection_map_id(detectionMapId == null ? "" : detectionMapId + "");
            reservationBean.setDetection_day_id(detectionDayId == null ? "" : detectionDayId + "");
            reservationBean.setDay_detail_id(detectionDayDetailId == null ? "" : detectionDayDetailId + "");
            reservationBean.setSubscriber_id(user.getUserId() + "");
            reservationBean.setDetected_person_name(applyName.getEditText());
            reservationBean.setMedical_history(illnessDescription.getText().toString());
            reservationBean.setContact_name(applyContactName.getEditText());
            reservationBean.setMedical_record_number(applyPatientNum.getEditText());
            reservationBean.setBirth_day(applyBirth.getContent());
            reservationBean.setPhone(applyContactPhone.getEditText());
            reservationBean.setId_number(applyIdCardNum.getEditText());
            // 性别
            if (applyRbtMan.isChecked()) {
                gender = 1;
            } else if (applyRbtWomen.isChecked()) {
                gender = 2;
            }
            reservationBean.setGender(gender == null ? "" : String.valueOf(gender));
            // 上门检测的详细地址
            reservationBean.setDescription(applyDoorAddress.getContent() + " " + applyDoorDetailAddress.getText().toString());
            // The verification code travels beside the bean; the answer comes back through
            // showError4.
            presenter.submitReservation(reservationBean, applyVerCode.getText().toString());
        }
    }

    /**
     * Opens the date dialog on the date already in the field, or on today when the field is empty.
     * The year range runs from 1896 to the current year, and on confirm the picked date is written
     * back in dateFormat.
     */
    private void showDatePicker(final TextAndEdit tv, final String dateFormat, final int pickerMode) {
        new DatePickerDialog.DatePickerDialogBuilder(getFragmentManager())
                .applyDefaultStyle()
                .setOnBindViewListener((helper, view, dialog) -> {
                    DatePickerDialog datePicker = (DatePickerDialog) dialog;
                    Date date;
                    if (TextUtils.isEmpty(tv.getContent())) {
                        date = new Date();
                    } else {
                        date = DateUtils.parseDateWithPattern(tv.getContent(), dateFormat);
                    }
                    int toYear = Calendar.getInstance().get(Calendar.YEAR);
                    datePicker.setYearRange(1896, toYear)//设置年份
                            .setPickerMode(pickerMode)
                            .setCyclic(false)
                            .setDate(date);
                })
                .addOnClickViews(R.id.tv_confirm)
                .setOnViewClickListener((helper, view, dialog) -> {
                    DatePickerDialog datePicker = (DatePickerDialog) dialog;
                    Date date = datePicker.getDate();
                    if (date != null) {
                        // A null date leaves the field as it was, but the dialog is still
                        // dismissed.
                        tv.setContent(DateUtils.formatMillis(date.getTime(), dateFormat));
                    }
                    datePicker.dismiss();
                })
                .show();
    }

    /**
     * Asks for slots from tomorrow through seven days ahead: on day D the range is D+1 to D+7,
     * both as yyyy-MM-dd. Calendar.add carries the range across month and year ends.
     */
    private void requestTestTimes(int type) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        String startTime = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        String endTime = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
        presenter.loadTestTimes(detectionMapId, startTime, endTime, type);
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void showHospitals(Response<ApiResponse<HospitalResponse>> response) {
        // Both response.a() and the code of the object from response.d() must be 200; any other
        // result only hides the loading indicator, with no toast.
        if (response.a() == 200) {
            if (response.d().getCode() == 200) {
                hideLoading();
                hospitals = response.d().getData().getRows();
                new AddDoctorDialog.Factory(getFragmentManager())
                        .setTitle("选择推荐医生")
                        .applyDefaultStyle()
                        .setSize(-1, -2)
                        .setOnBindViewListener((helper, view, dialog) -> {
                            AddDoctorDialog dialog1 = (AddDoctorDialog) dialog;
                            // Rebuilt on every bind, so reopening the dialog never keeps stale
                            // entries or selection flags.
                            hospitalDataList = new ArrayList<HospitalDataList>();
                            // 根据当前城市筛选医院
                            if (location != null) {
                                for (Hospital hospital : hospitals) {
                                    // Any hospital whose name contains the fixed text is dropped
                                    // in both branches.
                                    if (!hospital.getHospitalName().contains("示例科技")) {
                                        // Only an exact match between the hospital's city name and
                                        // the located city passes.
                                        if (hospital.getCityName().equals(location.getCity())) {
                                            hospitalDataList.add(new HospitalDataList(hospital, false));
                                        }
                                    }
                                }
                            } else {
                                // 加载所有医院
                                for (Hospital hospital : hospitals) {
                                    if (!hospital.getHospitalName().contains("示例科技")) {
                                        hospitalDataList.add(new HospitalDataList(hospital, false));
                                    }
                                }
                            }
                            dialog1.setHospitals(hospitalDataList);
                        })
                        .addOnClickViews(R.id.iv_cancel, R.id.tv_submit_prescriptions)
                        .setOnViewClickListener((helper, view, dialog) -> {
                            AddDoctorDialog dialog1 = (AddDoctorDialog) dialog;
                            switch (view.getId()) {
                                case R.id.iv_cancel:
                                    dialog.dismiss();
                                    break;
                                case R.id.tv_submit_prescriptions:
                                    // An empty selection keeps the dialog open and shows a toast.
                                    if (!TextUtils.isEmpty(dialog1.getSelectedText())) {
                                        applyDoctorName.setText(dialog1.getSelectedText());
                                        // Runs after the new text is set but before lastDoctorName
                                        // is updated, so it sees the change and clears the
                                        // dependent fields. Picking the same doctor again leaves
                                        // them alone.
                                        clearDependentFields();
                                        doctorId = dialog1.getDoctorId2();
                                        lastDoctorName = applyDoctorName.getText().toString();
                                        dialog.dismiss();
                                    } else {
                                        ToastUtils.showError("请选择医院和医生");
                                    }
                                    break;
                                default:
                                    break;
                            }
                        })
                        .show();
            } else {
                hideLoading();
            }
        } else {
            hideLoading();
        }
    }

    @Override
    public void showTestWays(Response<ApiResponse<TestWayResponse>> response) {
        // Any failure hides the loading indicator and shows the same toast whether response.a() or
        // the body code was not 200.
        if (response.a() == 200) {
            if (response.d().getCode() == 200) {
                hideLoading();
                testWays = response.d().getData().getRows();
                new AddWheelDialog.Factory(getFragmentManager())
                        .setTitle("选择检查项目")
                        .applyDefaultStyle()
                        .setSize(-1, (int) AppResources.getDimen(R.dimen.px488))
                        .setCancelable(false)
                        .setOnBindViewListener((helper, view, dialog) -> {
                            AddWheelDialog dialog1 = (AddWheelDialog) dialog;
                            dialog1.setData(testWays);
                        })
                        .addOnClickViews(R.id.wheel_dialog_cancel, R.id.wheel_dialog_confirm)
                        .setOnViewClickListener((helper, view, dialog) -> {
                            AddWheelDialog dialog1 = (AddWheelDialog) dialog;
                            switch (view.getId()) {
                                case R.id.wheel_dialog_cancel:
                                    dialog.dismiss();
                                    break;
                                case R.id.wheel_dialog_confirm:
                                    // The wheel index points into testWays, the same list handed
                                    // to the dialog on bind.
                                    TestWay testWay = testWays.get(dialog1.getSelectedIndex());
                                    testWayId = testWay.getDetectionId();
                                    applyTestWay.setContent(testWay.getDetectionName());
                                    //根据检查项目名称让用户选择相应的检查形式(居家检测或医院检测)
                                    if (!testWay.getDetectionName().contains("24")) {
                                        applyHospital.setVisibility(View.VISIBLE);
                                        applyDoor.setVisibility(View.GONE);
                                        applyHospitalName.setContent("");
                                        applyHospitalTestTime.setContent("");
                                        applyHospitalCost.setContent("");
                                        applyHospitalObFee.setContent("");
                                        applyHospitalObFee.setTitle("");
                                        applyTotalPrice.setText("");
                                    } else {
                                        applyHospital.setVisibility(View.GONE);
                                        applyDoor.setVisibility(View.VISIBLE);
                                        applyDoorOrganization.setContent("");
                                        applyDoorTestTime.setContent("");
                                        applyDoorCost.setContent("");
                                        applyDoorObFee.setContent("");
                                        applyDoorObFee.setTitle("");
                                        applyTotalPrice.setText("");
                                    }
                                    // A new item invalidates any organization and time picked for
                                    // the old one, so the ids are cleared and a stale slot cannot
                                    // be submitted.
                                    detectionMapId = null;
                                    detectionDayId = null;
                                    detectionDayDetailId = null;
                                    testTimes.clear();
                                    dialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        })
                        .show();
            } else {
                hideLoading();
                ToastUtils.showError("暂时无法选择检查项目");
            }
        } else {
            hideLoading();
            ToastUtils.showError("暂时无法选择检查项目");
        }
    }

    @Override
    public void showOrganizations(Response<ApiResponse<OrganizationResponse>> response, int type) {
        if (response.a() == 200) {
            if (response.d().getCode() == 200) {
                hideLoading();
                organizations = response.d().getData().getRows();
                new AddDataListDialog.Factory(getFragmentManager())
                        .setTitle("选择检查机构")
                        .applyDefaultStyle()
                        .setSize(-1, (int)AppResources.getDimen(R.dimen.px672))
                        .setOnBindViewListener((helper, view, dialog) -> {
                            AddDataListDialog dialog1 = (AddDataListDialog) dialog;
                            organizeDataList = new ArrayList<OrganizeDataList>();
                            for (Organization organization : organizations) {
                                // Only organizations whose getIsClose() returns 0 are offered.
                                if (organization.getIsClose() == 0) {
                                    organizeDataList.add(new OrganizeDataList(organization, false));
                                }
                            }
                            dialog1.updateData(organizeDataList);
                        })
                        .addOnClickViews(R.id.iv_cancel, R.id.tv_submit_prescriptions)
                        .setOnViewClickListener((helper, view, dialog) -> {
                            AddDataListDialog dialog1 = (AddDataListDialog) dialog;
                            switch (view.getId()) {
                                case R.id.iv_cancel:
                                    dialog.dismiss();
                                    break;
                                case R.id.tv_submit_prescriptions:
                                    // A null position means nothing was picked, and the dialog
                                    // stays open.
                                    if (dialog1.getSelectedPosition() != null) {
                                        Organization organization = organizeDataList.get(dialog1.getSelectedPosition()).getHospital();
                                        if (type == 1) {
                                            applyHospitalName.setContent(organization.getHospitalName());
                                            // A missing fee shows as "-", and a missing fee name
                                            // leaves the title empty.
                                            applyHospitalCost.setContent(organization.getDetectionFee() != null ? organization.getDetectionFee() : "-");
                                            applyHospitalObFee.setTitle(organization.getObservationFeeName() != null ? organization.getObservationFeeName() : "");
                                            applyHospitalObFee.setContent(organization.getObservationFee() != null ? organization.getObservationFee() : "-");
                                            // The time slot belongs to the previous organization,
                                            // so both its text and the two day ids are cleared.
                                            applyHospitalTestTime.setContent("");
                                            detectionDayId = null;
                                            detectionDayDetailId = null;
                                        } else {
                                            applyDoorOrganization.setContent(organization.getHospitalName());
                                            applyDoorCost.setContent(organization.getDetectionFee() != null ? organization.getDetectionFee() : "-");
                                            applyDoorObFee.setTitle(organization.getObservationFeeName() != null ? organization.getObservationFeeName() : "");
                                            applyDoorObFee.setContent(organization.getObservationFee() != null ? organization.getObservationFee() : "-");
                                            applyDoorTestTime.setContent("");
                                            detectionDayId = null;
                                            detectionDayDetailId = null;
                                        }
                                        if (organization.getReservationPhone() != null && !TextUtils.isEmpty(organization.getReservationPhone())) {
                                            reservationPhone = organization.getReservationPhone();
                                        } else {
                                            reservationPhone = "";
                                        }
                                        // The total price comes from the organization, not from
                                        // adding the two fees shown.
                                        applyTotalPrice.setText(organization.getPrice());
                                        // Set last; chooseHospitalTestTime and chooseDoorTestTime
                                        // refuse to run until this is non-null.
                                        detectionMapId = organization.getDetectionMapId();
                                        dialog.dismiss();
                                    } else {
                                        ToastUtils.showWarning("请选择检查机构");
                                    }
                                    break;
                                default:
                                    break;
                            }
                        })
                        .show();
            } else {
                hideLoading();
                ToastUtils.showError("暂时无法选择检查机构");
            }

        } else {
            hideLoading();
            ToastUtils.showError("暂时无法选择检查机构");
        }
    }

    @Override
    public void showTestTimes(Response<ApiResponse<TestTimeResponse>> response, int type) {
        if (response.a() == 200) {
            if (response.d().getCode() == 200) {
                hideLoading();
                testTimes = response.d().getData().getRows();
                new HospitalTestTimeDialog.HospitalTestTimeDialogBuilder(getFragmentManager())
                        .setTitle("选择检测时间")
                        .applyDefaultStyle()
                        .setSize(-1, -2)
                        .setOnBindViewListener((helper, view, dialog) -> {
                            ((HospitalTestTimeDialog) dialog).setData(testTimes, reservationPhone);
                        })
                        .addOnClickViews(R.id.iv_cancel, R.id.tv_submit_prescriptions, R.id.ll_reservation_phone)
                        .setOnViewClickListener((helper, view, dialog) -> {
                            switch (view.getId()) {
                                case R.id.iv_cancel:
                                    dialog.dismiss();
                                    break;
                                case R.id.tv_submit_prescriptions:
                                    HospitalTestTimeDialog dialog1 = (HospitalTestTimeDialog) dialog;
                                    // The "无时间" entry is the dialog's no-slot text and is refused
                                    // as a choice.
                                    if ("无时间".equals(dialog1.getSelectedText())) {
                                        ToastUtils.showError("请选择检测时间");
                                    } else {
                                        if (type == 1) {
                                            applyHospitalTestTime.setContent(dialog1.getSelectedText());
                                        } else if (type == 2) {
                                            applyDoorTestTime.setContent(dialog1.getSelectedText());
                                        }
                                        // Both ids are stored whatever the type, and doPay sends
                                        // them unchanged.
                                        detectionDayId = dialog1.getDetectionDayId2();
                                        detectionDayDetailId = dialog1.getDayDetailId2();
                                        dialog.dismiss();
                                    }
                                    break;
                                case R.id.ll_reservation_phone:
                                    // From API 23, permissions are granted at runtime, so
                                    // PermissionHelper runs first. Earlier versions grant them at
                                    // install, so the number is dialled straight away.
                                    if (Build.VERSION.SDK_INT >= 23) {
                                        new PermissionHelper().requestPermissions(TestApplyFragment.this, new PermissionCallback() {
                                            @Override
                                            public void onGranted() {
                                                dialPhone(reservationPhone);
                                            }

                                            @Override
                                            public void onDenied() {
                                                ToastUtils.showError("权限不足，请在设置中开启拨打电话权限");
                                            }
                                        });
                                    } else {
                                        dialPhone(reservationPhone);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        })
                        .show();
            } else {
                hideLoading();
                ToastUtils.showError("暂时无法选择检查时间");
            }
        } else {
            hideLoading();
            ToastUtils.showError("暂时无法选择检查时间");
        }
    }

    @Override
    public void showVerification(ApiResponse<VerificationResponse> response) {
        // Only a code of 200 starts the countdown; a failure leaves the button enabled for another
        // try.
        if (response.getCode() == 200) {
            ToastUtils.showSuccess("验证码已经发送，请查收");
            startCountdown();
        } else {
            ToastUtils.showError("获取验证码失败");
        }
    }

    @Override
    public void showError4(ApiResponse response) {
        // 200 means the reservation was accepted: the form is cached, missing profile fields are
        // filled and event code 10 is posted. 604 is reported as a wrong verification code and 805
        // as an existing reservation.
        if (response.getCode() == 200) {
            ToastUtils.showSuccess("提交成功");
            saveUserInfo();
            EventPoster.getInstance().postEventCode10();
        } else if (response.getCode() == 604) {
            ToastUtils.showBottom("验证码错误");
        } else if (response.getCode() == 805) {
            ToastUtils.showBottom("提交失败：已提交预约");
        } else {
            ToastUtils.showBottom("提交失败：" + response.getMsg());
        }
        // Runs for every outcome, which closes the loading indicator doPay opened.
        hideLoading();
    }

    /**
     * 校验申请信息
     */
    private boolean validateForm() {
        // Every check runs, with no early return, so one submit can show several toasts.
        boolean isValid = true;
        if (TextUtils.isEmpty(applyTestWay.getContent())) {
            ToastUtils.showError("请选择检查项目");
            isValid = false;
        } else {
            // Which section is required follows the same "24" test as showTestWays: the hospital
            // name and time for other items, the door organization and time for these.
            if (!applyTestWay.getContent().contains("24")) {
                if (TextUtils.isEmpty(applyHospitalTestTime.getContent())) {
                    ToastUtils.showError("请选择检查时间");
                    isValid = false;
                }
                if (TextUtils.isEmpty(applyHospitalName.getContent())) {
                    ToastUtils.showError("请选择检查机构");
                    isValid = false;
                }
            } else {
                if (TextUtils.isEmpty(applyDoorTestTime.getContent())) {
                    ToastUtils.showError("请选择检查时间");
                    isValid = false;
                }
                if (TextUtils.isEmpty(applyDoorOrganization.getContent())) {
                    ToastUtils.showError("请选择检查机构");
                    isValid = false;
                }
            }
        }
        if (TextUtils.isEmpty(applyVerCode.getText().toString())) {
            ToastUtils.showError("请填写验证码");
            isValid = false;
        }
        // No toast here; an invalid phone fails validation silently as far as this method goes.
        if (!UserUtils.isValidPhone(applyContactPhone.getEditText())) {
            isValid = false;
        }
        if (TextUtils.isEmpty(applyContactName.getEditText())) {
            ToastUtils.showError("请输入联系人姓名");
            isValid = false;
        }
        // The ID number is optional and is checked only when something has been typed.
        if (!TextUtils.isEmpty(applyIdCardNum.getEditText())) {
            if (!IdCardUtils.isValidIdCard(applyIdCardNum.getEditText())) {
                ToastUtils.showError("请输入正确的身份证号");
                isValid = false;
            }
        }
        if (TextUtils.isEmpty(applyName.getEditText())) {
            ToastUtils.showError("请输入姓名");
            isValid = false;
        }
        return isValid;
    }

    @SuppressLint("SetTextI18n")
    private void startCountdown() {
        // The button stays disabled for the whole countdown. Each tick calls back into this
        // method, which redraws the remaining seconds and schedules the next message one second
        // later.
        sendVerificationCode.setEnabled(false);
        sendVerificationCode.setText(countdownSeconds + "s 重新获取");
        // With 60 seconds the labels run from 60 down to 0, one per second. The tick after 0
        // resets the counter and enables the button, about 61 seconds after the code was sent.
        countdownHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countdownHandler != null) {
            // Pending ticks are removed so no message arrives after the views are gone, and the
            // null field stops startCountdown from being reached through it again.
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
        if (mlocationClient != null) {
            // The client is stopped and destroyed so that no location callback reaches this
            // fragment once its views are gone.
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }

    private void fillFormFromCache() {
        // A cached application wins over the profile. The doctor is restored only from the cache,
        // because the profile path never sets a doctor.
        if (DetectionApplyPrefs.isApplySaved(context)) {
            applyName.setEditText(DetectionApplyPrefs.getApplyName(context));
            applyBirth.setContent(DetectionApplyPrefs.getApplyBirth(context));
            applyPatientNum.setEditText(DetectionApplyPrefs.getPatientNum(context));
            // 1 checks the male radio, 2 the female one, and any other value leaves both
            // unchecked.
            if (DetectionApplyPrefs.getApplyGender(context) == 1) {
                applyRbtMan.setChecked(true);
                applyRbtWomen.setChecked(false);
            } else if (DetectionApplyPrefs.getApplyGender(context) == 2) {
                applyRbtMan.setChecked(false);
                applyRbtWomen.setChecked(true);
            } else {
                applyRbtMan.setChecked(false);
                applyRbtWomen.setChecked(false);
            }
            applyIdCardNum.setEditText(DetectionApplyPrefs.getIdCardNum(context));
            applyContactName.setEditText(DetectionApplyPrefs.getContactName(context));
            applyContactPhone.setEditText(DetectionApplyPrefs.getContactPhone(context));
            if (DetectionApplyPrefs.isApplyDoctor(context)) {
                applyRbtDoctor.setChecked(true);
                applyRbtNone.setChecked(false);
                doctorId = DetectionApplyPrefs.getDoctorId(context);
                applyDoctorName.setVisibility(View.VISIBLE);
                applyDoctorName.setText(DetectionApplyPrefs.getDoctorName(context));
            } else {
                applyRbtDoctor.setChecked(false);
                applyRbtNone.setChecked(true);
                applyDoctorName.setVisibility(View.GONE);
            }
        } else {
            // A null name or birthday leaves the field as the layout had it; the ID and phone are
            // written even if null.
            if (user.getUserName() != null) {
                applyName.setEditText(user.getUserName());
            }
            if (user.getBirthday() != null) {
                applyBirth.setContent(user.getBirthday());
            }
            if (user.getGender() == 1) {
                applyRbtMan.setChecked(true);
                applyRbtWomen.setChecked(false);
            } else if (user.getGender() == 2) {
                applyRbtMan.setChecked(false);
                applyRbtWomen.setChecked(true);
            } else {
                applyRbtMan.setChecked(false);
                applyRbtWomen.setChecked(false);
            }
            applyIdCardNum.setEditText(user.getIdNumber());
            applyContactName.setEditText(user.getUserName());
            applyContactPhone.setEditText(user.getPhone());
        }
        //根据传入结果中的医生id加载医生信息
        if (rawResult != null) {
            // When there is no '=', indexOf gives -1 and the substring starts at 0, so the whole
            // string is parsed. doctorId is set before the request, so it holds even if the
            // request fails.
            doctorId = Integer.valueOf(rawResult.substring(rawResult.indexOf("=") + 1));
            com.lzy.okgo.OkGo.<ApiResponse<SearchDoctorResponse>>a("https://api.example/neuroCloud/cloud/user/doctor/ext")
                    .params("doctor_id", doctorId.intValue())
                    .cacheMode(com.lzy.okgo.cache.CacheMode.NO_CACHE)
                    .execute(new GsonResponseConverter<ApiResponse<SearchDoctorResponse>>(new TypeToken<ApiResponse<SearchDoctorResponse>>() {}.getType()) {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void c(Response<ApiResponse<SearchDoctorResponse>> response) {
                            // Only the body code is checked here. On 200 the doctor radios and
                            // name are locked so the doctor from rawResult cannot be changed.
                            if (response.d().getCode() == 200) {
                                applyRbtDoctor.setChecked(true);
                                applyRbtNone.setChecked(false);
                                applyRbtDoctor.setClickable(false);
                                applyRbtNone.setClickable(false);
                                applyDoctorName.setClickable(false);
                                applyDoctorName.setVisibility(View.VISIBLE);
                                // Shown as the hospital name, a space, then the doctor's user
                                // name.
                                applyDoctorName.setText(response.d().getData().getDoctorExt().getHospitalName() + " "
                                        + response.d().getData().getDoctorExt().getUserName());
                            }
                        }

                        @Override
                        public void b(Response<ApiResponse<SearchDoctorResponse>> response) {
                            super.b(response);
                        }
                    });
        }
    }

    /**
     * Runs after a successful submission and has three steps: cache the form locally, send the
     * server only the profile fields the user lacks, and fill those same gaps in the stored user
     * info.
     */
    private void saveUserInfo() {
        DetectionApplyBean detectionApplyBean = new DetectionApplyBean();
        detectionApplyBean.setApplyName(applyName.getEditText());
        detectionApplyBean.setApplyPatientNum(applyPatientNum.getEditText());
        detectionApplyBean.setApplyBirth(applyBirth.getContent());
        if (applyRbtMan.isChecked()) {
            detectionApplyBean.setApplyGender(1);
        } else if (applyRbtWomen.isChecked()) {
            detectionApplyBean.setApplyGender(2);
        } else {
            detectionApplyBean.setApplyGender(0);
        }
        detectionApplyBean.setApplyIdCardNum(applyIdCardNum.getEditText());
        detectionApplyBean.setApplyContactName(applyContactName.getEditText());
        detectionApplyBean.setApplyContactPhone(applyContactPhone.getEditText());
        // With no doctor the cached id is -1 instead of null, and fillFormFromCache only reads the
        // id back when the doctor flag is true.
        if (applyRbtDoctor.isChecked()) {
            detectionApplyBean.setApplyDoctor(true);
            detectionApplyBean.setDoctorId(doctorId);
            detectionApplyBean.setApplyDoctorName(applyDoctorName.getText().toString());
        } else {
            detectionApplyBean.setDoctorId(-1);
            detectionApplyBean.setApplyDoctor(false);
        }
        // The third argument is true; fillFormFromCache tests isApplySaved before it restores
        // anything.
        DetectionApplyPrefs.saveApply(context, detectionApplyBean, true);

        com.lzy.okgo.model.HttpParams params = new com.lzy.okgo.model.HttpParams();
        // A profile field is sent only when it is null or empty, so existing profile values are
        // never overwritten by form input.
        if (user.getUserName() == null || TextUtils.isEmpty(user.getUserName())) {
            params.put("user_name", applyName.getEditText());
        }
        if (user.getBirthday() == null || TextUtils.isEmpty(user.getBirthday())) {
            if (!TextUtils.isEmpty(applyBirth.getContent())) {
                params.put("birthday", applyBirth.getContent());

            }
        }
        if (user.getIdNumber() == null || TextUtils.isEmpty(user.getIdNumber())) {
            if (!TextUtils.isEmpty(applyIdCardNum.getEditText())) {
                params.put("id_number", applyIdCardNum.getEditText());
            }
        }
        // A gender of 0 in the profile is treated as unset; a form with neither radio checked adds
        // no gender at all.
        if (user.getGender() == 0) {
           if (applyRbtMan.isChecked()) {
                params.put("gender", 1);
            } else if (applyRbtWomen.isChecked()) {
                params.put("gender", 2);
            }
        }
        // The user id always goes along, plus whichever missing fields were collected above.
        com.lzy.okgo.OkGo.<ApiResponse>b("https://api.example/neuroCloud/unify/user")
                .params("user_id", user.getUserId().intValue())
                .params(params)
                .cacheMode(com.lzy.okgo.cache.CacheMode.NO_CACHE)
                .execute(new GsonResponseConverter<ApiResponse>(new TypeToken<ApiResponse>() {}.getType()) {
                    @Override
                    public void c(Response<ApiResponse> response) {
                        // The result is only printed; a failure does not stop the local update
                        // below.
                        if (response.a() == 200) {
                            System.out.println("----- OK");
                        }
                    }

                    @Override
                    public void b(Response<ApiResponse> response) {
                        super.b(response);
                        System.out.println("----- error");
                    }
                });

        UserInfoResponse userInfoResponse = new UserInfoResponse();
        if (user.getUserName() == null || TextUtils.isEmpty(user.getUserName())) {
            user.setUserName(applyName.getEditText());
        }
        if (user.getBirthday() == null || TextUtils.isEmpty(user.getBirthday())) {
            // The birthday is copied even when the form field is empty, unlike the request above,
            // which skips an empty birthday.
            user.setBirthday(applyBirth.getContent());
        }
        if (user.getGender() == 0) {
            if (applyRbtMan.isChecked()) {
                user.setGender(1);
            }
            if (applyRbtWomen.isChecked()) {
                user.setGender(2);
            }
        }
        // The local ID is filled only when it is null, while the request above also fills an empty
        // one.
        if (user.getIdNumber() == null) {
            user.setIdNumber(applyIdCardNum.getEditText());
        }
        userInfoResponse.setUser(user);
        // The profile is saved again wrapped in a UserInfoResponse holding the updated user
        // object.
        UserUtils.saveUserInfo(getContext(), userInfoResponse);
    }

    /**
     * 根据条件清除已经填写的内容
     */
    private void clearDependentFields() {
        // Nothing changes while the doctor text still equals lastDoctorName. Only view contents
        // and section visibility are reset here; the stored ids keep their values.
        if (!lastDoctorName.equals(applyDoctorName.getText().toString())) {
            applyTestWay.setContent("");
            applyHospitalName.setContent("");
            applyHospitalTestTime.setContent("");
            applyHospitalCost.setContent("");
            applyHospitalObFee.setContent("");
            applyHospitalObFee.setTitle("");
            applyDoorOrganization.setContent("");
            applyDoorTestTime.setContent("");
            applyDoorAddress.setContent("");
            applyDoorDetailAddress.setText("");
            applyDoorCost.setContent("");
            applyDoorObFee.setContent("");
            applyDoorObFee.setTitle("");
            applyTotalPrice.setText("");
            // Both sections are hidden until a new examination item is chosen, which shows one of
            // them again.
            applyHospital.setVisibility(View.GONE);
            applyDoor.setVisibility(View.GONE);
        }
    }

    private void requestLocationPermission() {
        // Location starts whether the permission is granted or denied, so onLocationChanged always
        // gets a result, either a fix or an error code.
        new PermissionHelper().requestPermissions(activity, new PermissionCallback() {
            @Override
            public void onGranted() {
                startLocation();
            }

            @Override
            public void onDenied() {
                startLocation();
            }
        });
    }

    private void dialPhone(String phone) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        // ACTION_DIAL only opens the dialer with the number filled in; the call is placed when the
        // user presses call there. An empty phone gives just "tel:".
        intent.setData(Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_test_apply_new;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_close;
    }

    private void startLocation() {
        //初始化定位
        if (mlocationClient != null) {
            // Any earlier client is stopped and destroyed first, so only one client reports to
            // this listener.
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = new AMapLocationClient(context);
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为低功耗模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mLocationOption.a(true);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 is the only success case. Failure clears nothing, so a previous good
        // location stays usable for the city filter.
        if (aMapLocation.getErrorCode() == 0) {
            location = aMapLocation;
            latitude = String.valueOf(aMapLocation.getLatitude());
            longitude = String.valueOf(aMapLocation.getLongitude());
        } else {
            // "-1" is a sentinel sent as-is to the organization query; no real coordinate uses it
            // here.
            latitude = "-1";
            longitude = "-1";
            //显示错误信息，ErrCode是错误码，errInfo是错误信息
            Log.e("AmapError", "location Error, ErrCode:"
                    + aMapLocation.getErrorCode() + ", errInfo:"
                    + aMapLocation.getErrorInfo());
            // Codes up to 4 show the network toast and 12 shows the permission toast; every other
            // error is only logged.
            if (aMapLocation.getErrorCode() <= 4) {
                ToastUtils.showError("网络未连接");
            } else if (aMapLocation.getErrorCode() == 12) {
                ToastUtils.showError("请在设置中打开位置信息权限");
            }
        }
    }

    /**
     * Static and holding a weak reference, so a pending tick never keeps the fragment alive. Ticks
     * arriving after the fragment is collected are ignored.
     */
    public static final class CountdownHandler extends Handler {
        private final WeakReference<TestApplyFragment> fragmentRef;

        CountdownHandler(TestApplyFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TestApplyFragment fragment = fragmentRef.get();
            // Only message 0, the tick posted by startCountdown, is handled.
            if (fragment != null && msg.what == 0) {
                int countdownSeconds = fragment.getCountdownSeconds();
                // While seconds remain, the counter drops by one and startCountdown redraws and
                // schedules the next tick. At zero the counter returns to 60 and the button is
                // enabled again with the retry text.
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

}
