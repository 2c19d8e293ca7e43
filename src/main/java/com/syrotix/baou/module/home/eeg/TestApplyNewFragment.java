/*
 * Collects a patient's details and books a detection appointment. The user picks an optional
 * referring doctor, a test item, an organization and a time slot, then submits with a verification
 * code requested for the session user's phone. Each picker fetches its options over Retrofit and
 * shows a bottom dialog. The chosen ids (doctorId, detectionId, detectionMapId, detectionDayId,
 * dayDetailId) go into fields that later pickers and doPay read, so choices are made in that order
 * and changing an earlier one clears the later ones. Location fixes supply the city and
 * coordinates sent with organization queries. The form is prefilled from saved preferences or the
 * session profile, and written back after a successful submission.
 */
package com.syrotix.baou.module.home.eeg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.syrotix.baou.R;
import com.syrotix.baou.bean.DateAndTime;
import com.syrotix.baou.bean.DetectionApplyBean;
import com.syrotix.baou.bean.Hospital;
import com.syrotix.baou.bean.HospitalDataList;
import com.syrotix.baou.bean.Organization;
import com.syrotix.baou.bean.OrganizeDataList;
import com.syrotix.baou.bean.TestWay;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.ext.detection.DetectionApplyPrefs;
import com.syrotix.baou.ext.event.EventPoster;
import com.syrotix.baou.helper.permission.PermissionCallback;
import com.syrotix.baou.helper.permission.PermissionHelper;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.IdCardUtils;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.helper.util.UserSession;
import com.syrotix.baou.model.response.ApplyListResponse;
import com.syrotix.baou.model.response.HospitalResponse;
import com.syrotix.baou.model.response.OrganizationAreaResponse;
import com.syrotix.baou.model.response.OrganizationResponse;
import com.syrotix.baou.model.response.SearchDoctorResponse;
import com.syrotix.baou.model.response.TestTimeResponse;
import com.syrotix.baou.model.response.TestWayResponse;
import com.syrotix.baou.model.response.UserInfoResponse;
import com.syrotix.baou.model.response.VerificationResponse;
import com.syrotix.baou.module.home.eeg.api.ApplyApi;
import com.syrotix.baou.widget.TextAndEdit;
import com.syrotix.baou.widget.dialog.AddDataListDialog;
import com.syrotix.baou.widget.dialog.AddDoctorDialog;
import com.syrotix.baou.widget.dialog.AddWheelDialog;
import com.syrotix.baou.widget.dialog.CityDialogDialog;
import com.syrotix.baou.widget.dialog.DatePickerDialog;
import com.syrotix.baou.widget.dialog.HospitalTestTimeDialog;
import com.syrotix.baou.widget.dialog.OrganizationCityDialog;
import neu.common.wrapper.http.ApiClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own location listener, so the client built in startLocation delivers fixes
 * straight to onLocationChanged. The location client and the countdown handler are both created
 * from initLazyViews and released in onDestroyView.
 */
public class TestApplyNewFragment extends SupportFragment implements AMapLocationListener {

    /**
     * Null means no doctor. It is set from the doctor dialog, the saved preferences or the scanned
     * rawResult. loadOrganizations sends it with the query, and doPay sends it as an empty string
     * when null.
     */
    private Integer doctorId;
    /**
     * Scanned text passed in through newInstance. When it is non-null, fillUserInfo takes the
     * doctor id from the text after its first '=' and locks the doctor choice.
     */
    private String rawResult;
    /**
     * Drives the resend countdown. onDestroyView sets it to null so that startCountdown stops
     * rescheduling once the view is gone.
     */
    private CountdownHandler countdownHandler;
    /**
     * Seconds left before resending is allowed. Only the handler resets it to 60, after it reaches
     * 0, so a countdown already running carries on from its current value.
     */
    private int countdownSeconds = 60;

    /**
     * These accessors exist for CountdownHandler, which reads and decrements the count through
     * them.
     */
    public int getCountdownSeconds() {
        return countdownSeconds;
    }

    public void setCountdownSeconds(int countdownSeconds) {
        this.countdownSeconds = countdownSeconds;
    }

    /**
     * The key "rawResult" must match the one read back in initLazyViews. A null value means no
     * scanned doctor.
     */
    public static TestApplyNewFragment newInstance(String rawResult) {
        TestApplyNewFragment fragment = new TestApplyNewFragment();
        Bundle args = new Bundle();
        args.putString("rawResult",rawResult);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_close;
    }

    @Override
    protected void initLazyViews() {
        // Created before anything can start a countdown. A Handler built this way binds to the
        // looper of the thread that constructs it, so ticks arrive on that same thread.
        countdownHandler = new CountdownHandler(this);
        // Location is requested up front so that a fix, or the fallback city set in
        // onLocationChanged, is usually in place before the organization list opens. Until then
        // cityName, longitude and latitude stay null.
        requestLocationPermission();
        // Read before fillUserInfo, which parses this value.
        if (getArguments() != null) {
            rawResult = (String) getArguments().get("rawResult");
        }
        fillUserInfo();
        applyTip.setText("提示：\n1、如需取消预约请提前24小时拨打服务热线\n13000000000取消预约\n2、30天内连续取消2次预约，再次预约检测需交纳押金");
        // Baseline that clearFormOnDoctorChange compares against. It is taken after fillUserInfo,
        // so a restored doctor name does not count as a change. The scanned-doctor label arrives
        // asynchronously later and is not captured here.
        lastDoctorName = applyDoctorName.getText().toString();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_test_apply_new;
    }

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
    @BindView(R.id.apply_idCardNum)
    TextAndEdit applyIdCardNum;
    @BindView(R.id.apply_contactName)
    TextAndEdit applyContactName;
    @BindView(R.id.apply_contactPhone)
    TextAndEdit applyContactPhone;
    @BindView(R.id.apply_rbt_doctor)
    RadioButton applyRbtDoctor;
    @BindView(R.id.apply_rbt_none)
    RadioButton applyRbtNone;
    @BindView(R.id.apply_doctorName)
    TextView applyDoctorName;
    @BindView(R.id.apply_testWay)
    TextAndEdit applyTestWay;
    @BindView(R.id.apply_hospital)
    LinearLayout applyHospital;
    @BindView(R.id.apply_door)
    LinearLayout applyDoor;
    @BindView(R.id.apply_hospitalCost)
    TextAndEdit applyHospitalCost;
    @BindView(R.id.apply_hospitalName)
    TextAndEdit applyHospitalName;
    @BindView(R.id.apply_hospitalTestTime)
    TextAndEdit applyHospitalTestTime;
    @BindView(R.id.apply_hospitalObFee)
    TextAndEdit applyHospitalObFee;
    @BindView(R.id.apply_verCode)
    EditText applyVerCode;
    @BindView(R.id.apply_door_organization)
    TextAndEdit applyDoorOrganization;
    @BindView(R.id.apply_door_testTime)
    TextAndEdit applyDoorTestTime;
    @BindView(R.id.apply_door_address)
    TextAndEdit applyDoorAddress;
    @BindView(R.id.apply_door_detailAddress)
    EditText applyDoorDetailAddress;
    @BindView(R.id.apply_door_cost)
    TextAndEdit applyDoorCost;
    @BindView(R.id.apply_door_obFee)
    TextAndEdit applyDoorObFee;
    @BindView(R.id.apply_totalPrice)
    TextView applyTotalPrice;
    @BindView(R.id.apply_pay)
    TextView applyPay;
    @BindView(R.id.sendVerificationCode)
    TextView sendVerificationCode;
    @BindView(R.id.apply_tip)
    TextView applyTip;
    @BindView(R.id.illness_description)
    EditText illnessDescription;

    private List<Hospital> hospitals = new ArrayList<>();
    /**
     * Filtered view of hospitals, rebuilt each time the doctor dialog initializes.
     */
    private List<HospitalDataList> hospitalItems;
    private List<TestWay> testWays = new ArrayList<>();
    /**
     * Chosen test item id, null until chooseTestWay confirms. Both organization pickers refuse to
     * open without it.
     */
    private Integer detectionId;

    /**
     * Holds only organizations whose isClose is 0, in server order. The list dialog's selected
     * position indexes this list, not organizations, so the two are rebuilt together.
     */
    private List<OrganizeDataList> organizationItems;
    private List<Organization> organizations = new ArrayList<>();
    /**
     * City and coordinates sent with every organization query. onLocationChanged fills them and
     * the city dialog overwrites them. Coordinates are the string "-1" when no fix matches the
     * city.
     */
    private String cityName;
    private String longitude;
    private String latitude;

    /**
     * Last fix delivered, kept even when its error code is non-zero. Callers check getErrorCode or
     * compare cities before relying on it.
     */
    private AMapLocation location;

    private AMapLocationClient mLocationClient;

    /**
     * Set to 1 or 2 by the radio handlers. doPay re-reads the radio buttons before sending, and
     * sends null as an empty string.
     */
    private Integer gender;

    /**
     * Views inside the currently open organization dialog, captured by its initializer. The city
     * dialog uses them to update the city label and the nearest-first hint after a new city is
     * picked.
     */
    private TextView addressView;
    private TextView sortView;

    // 获取到的体检机构id
    private Integer detectionMapId;

    /**
     * Slots returned for the chosen organization's seven-day window. Cleared when the test item
     * changes.
     */
    private List<DateAndTime> dateAndTimes = new ArrayList<>();

    /**
     * Together with dayDetailId this identifies the chosen slot. Only the time dialog sets them,
     * and they are reset whenever the organization or the test item changes.
     */
    private Integer detectionDayId;

    private Integer dayDetailId;

    /**
     * Phone of the chosen organization, or "" when it has none. The time dialog shows it and can
     * dial it.
     */
    private String reservationPhone;

    @OnClick(R.id.apply_birth)
    public void chooseBirthday() {
        // The same pattern parses the current content and formats the pick, so the field
        // round-trips. pickerMode 1 is passed through unchanged.
        showDatePicker(applyBirth,"yyyy-MM-dd", 1);
    }

    @OnClick(R.id.sendVerificationCode)
    public void sendVerificationCode() {
        // The code is requested for the logged-in user's own phone from the session, not for the
        // contact phone typed in the form.
        Call<ApiResponse<VerificationResponse>> call = ApiClient.with(context).service(ApplyApi.class).requestVerifyCode(user.getPhone());
        call.enqueue(new Callback<ApiResponse<VerificationResponse>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<VerificationResponse>> call, @NonNull Response<ApiResponse<VerificationResponse>> response) {
                // A null body also covers non-2xx HTTP replies, which Retrofit delivers to
                // onResponse without a body rather than to onFailure.
                if (response.body() == null) {
                    ToastUtils.showError("网络连接失败，请连接网络");
                    return;
                }
                if (response.body().getCode() == 200) {
                    ToastUtils.showSuccess("验证码已经发送，请查收");
                    // Drops any pending tick. Without this, a second successful send during a
                    // countdown would start a second chain of messages and the count would fall
                    // twice as fast.
                    if (countdownHandler != null) countdownHandler.removeMessages(0);
                    startCountdown();
                } else {
                    ToastUtils.showError("获取验证码失败");
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<VerificationResponse>> call, @NonNull Throwable t) {
                ToastUtils.showError("连接服务器失败");
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void startCountdown() {
        // The handler is null after onDestroyView; returning here ends the chain once the view is
        // destroyed.
        if (countdownHandler == null) return;
        // Each call shows the current count and posts the next tick one second later, and
        // CountdownHandler decrements and calls back in. From 60 the label goes 60s, 59s, ... 0s.
        // The tick after 0s resets the count to 60 and re-enables the button, so it stays disabled
        // for about 61 seconds.
        sendVerificationCode.setEnabled(false);
        sendVerificationCode.setText(countdownSeconds + "s 重新获取");
        countdownHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Static, with a weak reference, so queued delayed messages do not keep a destroyed fragment
     * alive. It acts only on messages whose what is 0.
     */
    public static final class CountdownHandler extends Handler {

        private final WeakReference<TestApplyNewFragment> fragmentRef;

        CountdownHandler(TestApplyNewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TestApplyNewFragment fragment = fragmentRef.get();
            // The fragment has already been collected, so the tick is dropped and nothing is
            // rescheduled.
            if (fragment == null) return;
            switch (msg.what) {
                case 0:
                    if (fragment.getCountdownSeconds() > 0) {
                        fragment.setCountdownSeconds(fragment.getCountdownSeconds() - 1);
                        fragment.startCountdown();
                    } else {
                        // The count is reset here, not when a new code is requested, so the next
                        // countdown starts again from 60.
                        fragment.setCountdownSeconds(60);
                        fragment.sendVerificationCode.setText("重新获取");
                        fragment.sendVerificationCode.setEnabled(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fetches the hospital list each time the doctor label is tapped. The dialog is built only
     * after a 200 reply.
     */
    @OnClick(R.id.apply_doctorName)
    public void chooseDoctorFromList() {
        showLoading();
        Call<ApiResponse<HospitalResponse>> call = ApiClient.with(context).service(ApplyApi.class).getHospitals();
        call.enqueue(new Callback<ApiResponse<HospitalResponse>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<HospitalResponse>> call, @NonNull Response<ApiResponse<HospitalResponse>> response) {
                hideLoading();
                if (response.body() == null) {
                    ToastUtils.showError("网络连接失败，暂时无法获取医生列表");
                    return;
                }
                if (response.body().getCode() == 200) {
                    // Replaces the cached list; the initializer below reads this field when the
                    // dialog is built.
                    hospitals = response.body().getData().getRows();
                    new AddDoctorDialog.Builder(getFragmentManager())
                            .setTitle("选择推荐医生")
                            .useBottomAnimation()
                            .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setViewInitializer((helper, view, dialog) -> {
                                AddDoctorDialog d = (AddDoctorDialog) dialog;
                                hospitalItems = new ArrayList<>();
                                // With any fix, only hospitals whose city equals the fix's city
                                // are offered. Without a fix every hospital is offered. In both
                                // cases entries whose name contains the fixed marker string are
                                // skipped.
                                if (location != null) {
                                    for (Hospital h : hospitals) {
                                        if (!h.getHospitalName().contains("示例科技")) {
                                            if (h.getCityName().equals(location.getCity())) {
                                                // Each entry starts unselected.
                                                hospitalItems.add(new HospitalDataList(h, false));
                                            }
                                        }
                                    }
                                } else {
                                    for (Hospital h : hospitals) {
                                        if (!h.getHospitalName().contains("示例科技")) {
                                            hospitalItems.add(new HospitalDataList(h, false));
                                        }
                                    }
                                }

                                d.setHospitals(hospitalItems);
                            })
                            .setClickableIds(R.id.iv_cancel, R.id.tv_submit_prescriptions)
                            .setClickListener((helper, view, dialog) -> {
                                AddDoctorDialog d = (AddDoctorDialog) dialog;
                                switch (view.getId()) {
                                    case R.id.iv_cancel:
                                        dialog.dismiss();
                                        break;
                                    case R.id.tv_submit_prescriptions:
                                        if (!TextUtils.isEmpty(d.getSelectedText())) {
                                            // The order matters. The new label is set before
                                            // clearFormOnDoctorChange, so it is compared with the
                                            // previous doctor. lastDoctorName is updated only
                                            // afterwards, becoming the next baseline. Example: a
                                            // previous label "H1 D1" and a new "H1 D2" differ, so
                                            // the form is cleared. Picking the same doctor again
                                            // leaves it intact.
                                            applyDoctorName.setText(d.getSelectedText());
                                            clearFormOnDoctorChange();
                                            doctorId = d.getSelectedDoctorId();
                                            lastDoctorName = applyDoctorName.getText().toString();
                                            dialog.dismiss();
                                        } else {
                                            // An empty selection keeps the dialog open.
                                            ToastUtils.showError("请选择医院和医生");
                                        }
                                        break;
                                }
                            })
                            .show();
                } else {
                    ToastUtils.showError("暂时无法选择");
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<HospitalResponse>> call, @NonNull Throwable t) {
                hideLoading();
                ToastUtils.showError("连接服务器失败");
            }
        });
    }

    @OnClick(R.id.apply_testWay)
    public void chooseTestWay() {
        showLoading();
        Call<ApiResponse<TestWayResponse>> call = ApiClient.with(context).service(ApplyApi.class).getTestWays();
        call.enqueue(new Callback<ApiResponse<TestWayResponse>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<TestWayResponse>> call, @NonNull Response<ApiResponse<TestWayResponse>> response) {
                hideLoading();
                if (response.body() == null) {
                    ToastUtils.showError("网络连接失败，暂时无法获取检查项目");
                    return;
                }
                if (response.body().getCode() == 200) {
                    // Replaces the cached items. The confirm handler indexes this same list.
                    testWays = response.body().getData().getRows();
                    new AddWheelDialog.Builder(getFragmentManager())
                            .setTitle("选择检查项目")
                            .useBottomAnimation()
                            .setSize(ViewGroup.LayoutParams.MATCH_PARENT, (int) AppResources.getDimen(R.dimen.px488))
                            .setCanceledOnTouchOutside(false)
                            .setViewInitializer((helper, view, dialog) -> {
                                AddWheelDialog d = (AddWheelDialog) dialog;
                                d.setData(testWays);
                            })
                            .setClickableIds(R.id.wheel_dialog_cancel, R.id.wheel_dialog_confirm)
                            .setClickListener((helper, view, dialog) -> {
                                AddWheelDialog d = (AddWheelDialog) dialog;
                                switch (view.getId()) {
                                    case R.id.wheel_dialog_cancel:
                                        dialog.dismiss();
                                        break;

                                    case R.id.wheel_dialog_confirm:
                                        // getSelectedIndex indexes testWays directly, the list
                                        // that was passed to setData.
                                        TestWay testWay = testWays.get(d.getSelectedIndex());
                                        detectionId = testWay.getDetectionId();

                                        applyTestWay.setContent(testWay.getDetectionName());
                                        // A name containing "24" switches to the door panel, and
                                        // any other name shows the hospital panel. validateInput
                                        // applies the same test to decide which fields are
                                        // required, so the two must stay in step.
                                        if (testWay.getDetectionName().contains("24")) {
                                            applyHospital.setVisibility(View.GONE);
                                            applyDoor.setVisibility(View.VISIBLE);
                                            // Clears the fields and price of the panel being
                                            // shown, so no organization or fee from an earlier
                                            // item remains visible.
                                            applyDoorOrganization.setContent("");
                                            applyDoorTestTime.setContent("");
                                            applyDoorCost.setContent("");
                                            applyDoorObFee.setContent("");
                                            applyDoorObFee.setTitle("");
                                            applyTotalPrice.setText("");
                                        } else {
                                            applyHospital.setVisibility(View.VISIBLE);
                                            applyDoor.setVisibility(View.GONE);
                                            applyHospitalName.setContent("");
                                            applyHospitalTestTime.setContent("");
                                            applyHospitalCost.setContent("");
                                            applyHospitalObFee.setContent("");
                                            applyHospitalObFee.setTitle("");
                                            applyTotalPrice.setText("");
                                        }

                                        // An organization and a slot belong to one test item, so
                                        // all downstream ids and cached slots are dropped. The
                                        // time pickers then refuse to open until a new
                                        // organization is chosen.
                                        detectionMapId = null;
                                        detectionDayId = null;
                                        dayDetailId = null;
                                        dateAndTimes.clear();

                                        dialog.dismiss();
                                        break;
                                }
                            })
                            .show();
                } else {
                    ToastUtils.showError("暂时无法选择检查项目");
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<TestWayResponse>> call, @NonNull Throwable t) {
                hideLoading();
                ToastUtils.showError("连接服务器失败");
            }
        });
    }

    @OnClick(R.id.apply_hospitalName)
    public void chooseHospital() {
        // Organizations are queried by detectionId, so a test item must be chosen first. Type 1
        // writes the pick into the hospital panel.
        if (detectionId == null) {
            ToastUtils.showError("请先选择检查项目");
        } else {
          showLoading();
          loadOrganizations(1);
        }
    }

    @OnClick(R.id.apply_hospitalTestTime)
    public void chooseHospitalTestTime() {
        // Slots are fetched by detectionMapId, so an organization must be chosen first. The
        // hospital and door pickers share that one id.
        if (detectionMapId == null) {
            ToastUtils.showError("请先选择检查机构");
        } else {
            showLoading();
            showTestTimeDialog(1);
        }
    }

    @OnClick(R.id.apply_door_organization)
    public void chooseDoorOrganization() {
        if (detectionId == null) {
            ToastUtils.showError("请先选择检查项目");
        } else {
            showLoading();
            // Type 2 writes the pick into the door panel.
            loadOrganizations(2);
        }
    }

    @OnClick(R.id.apply_door_testTime)
    public void chooseDoorTestTime() {
        if (detectionMapId == null) {
            ToastUtils.showError("请先选择检查机构");
        } else {
            showLoading();
            showTestTimeDialog(2);
        }
    }

    @OnClick(R.id.apply_door_address)
    public void chooseDoorAddress() {
        String province = null, city = null;
        // Reopening the picker preselects the current value. The content is split on single spaces
        // and the tokens at index 1 and 2 are taken as province and city, so at least three tokens
        // are needed. Empty content means no preselection (null, null).
        if (!"".equals(applyDoorAddress.getContent())) {
            String[] strings = applyDoorAddress.getContent().split(" ");
            province = strings[1];
            city = strings[2];
        }
        // Effectively final copies for use inside the lambda.
        String selectedProvince = province;
        String selectedCity = city;
        new CityDialogDialog.Builder(getFragmentManager())
                .useBottomAnimation()
                .setTitle("请选择城市")
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewInitializer((helper, view, dialog) -> {
                    CityDialogDialog d = (CityDialogDialog) dialog;
                    d.setCurrentArea(selectedProvince, selectedCity);
                })
                .setClickableIds(R.id.city_pick_cancel, R.id.city_pick_confirm)
                .setClickListener((helper, view, dialog) -> {
                    CityDialogDialog d = (CityDialogDialog) dialog;
                    switch (view.getId()) {
                        case R.id.city_pick_cancel:
                            dialog.dismiss();
                            break;

                        case R.id.city_pick_confirm:
                            // Only the area string is stored. It reaches the server only as the
                            // first part of the description built in doPay.
                            applyDoorAddress.setContent(d.getSelectedProvinceCity());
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
        // Both buttons are set explicitly so that exactly one stays checked, and gender mirrors
        // the choice.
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
        // Shows the label but keeps the current doctor. The label text is unchanged here, so
        // clearFormOnDoctorChange clears only if it already differs from the last confirmed name.
        applyDoctorName.setVisibility(View.VISIBLE);
        clearFormOnDoctorChange();
    }

    @OnClick(R.id.apply_rbt_none)
    public void chooseNone() {
        applyRbtDoctor.setChecked(false);
        applyRbtNone.setChecked(true);
        // The label is emptied before clearFormOnDoctorChange, so any previously confirmed doctor
        // counts as a change and the test item and organization fields are reset. lastDoctorName
        // is not updated here.
        doctorId = null;
        applyDoctorName.setText("");
        applyDoctorName.setVisibility(View.GONE);
        clearFormOnDoctorChange();
    }

    @OnClick(R.id.apply_pay)
    public void doPay() {
        // Nothing is sent unless every check in validateInput passes; that method already shows a
        // toast for each failure.
        if (validateInput()) {
            showLoading();
            // The bean only gathers values; addReservation takes them as separate arguments. Null
            // ids become empty strings.
            ApplyListResponse.RowsBean.ReservationBean bean = new ApplyListResponse.RowsBean.ReservationBean();
            bean.setDoctor_id(doctorId == null? "" : String.valueOf(doctorId));
            bean.setDetection_map_id(detectionMapId == null? "" : String.valueOf(detectionMapId));
            bean.setDetection_day_id(detectionDayId == null? "" : String.valueOf(detectionDayId));
            bean.setDay_detail_id(dayDetailId == null? "" : String.valueOf(dayDetailId));
            bean.setSubscriber_id(String.valueOf(user.getUserId()));
            bean.setDetected_person_name(applyName.getEditText());
            bean.setMedical_history(illnessDescription.getText().toString());
            bean.setContact_name(applyContactName.getEditText());
            bean.setMedical_record_number(applyPatientNum.getEditText());
            bean.setBirth_day(applyBirth.getContent());
            bean.setPhone(applyContactPhone.getEditText());
            bean.setId_number(applyIdCardNum.getEditText());
            // Radio state takes precedence so the gender sent matches what is displayed. If
            // neither button is checked, the last value of gender is kept, and a null is sent as
            // "".
            if (applyRbtMan.isChecked()) {
                gender = 1;
            } else if (applyRbtWomen.isChecked()) {
                gender = 2;
            }

            bean.setGender(gender == null? "" : String.valueOf(gender));
            // The address picker text and the free-text detail are joined with one space. Both are
            // read whichever panel is shown.
            bean.setDescription(applyDoorAddress.getContent() + " " + applyDoorDetailAddress.getText().toString());

            // Argument order follows ApplyApi.addReservation's parameter list, with the typed
            // verification code last.
            Call<ApiResponse> call = ApiClient.with(context).service(ApplyApi.class).addReservation(
                    bean.getDoctor_id(),
                    bean.getMedical_history(),
                    bean.getDetection_map_id(),
                    bean.getDetection_day_id(),
                    bean.getDay_detail_id(),
                    bean.getSubscriber_id(),
                    bean.getDetected_person_name(),
                    bean.getMedical_record_number(),
                    bean.getBirth_day(),
                    bean.getPhone(),
                    bean.getId_number(),
                    bean.getGender(),
                    bean.getDescription(),
                    applyVerCode.getText().toString());
            call.enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(@NonNull Call<ApiResponse> call, @NonNull Response<ApiResponse> response) {
                    hideLoading();
                    if (response.body() == null) {
                        ToastUtils.showError("网络连接失败，请连接网络");
                    } else {
                        int code = response.body().getCode();
                        // Only success saves the form for next time and posts the event. Codes 805
                        // and 604 each get their own message, and any other code shows the
                        // server's message.
                        if (code == 200) {
                            ToastUtils.showSuccess("提交成功");
                            saveUserInfo();
                            EventPoster.getInstance().postEventCode10();
                        } else if (code == 805){
                            ToastUtils.showBottom("提交失败：已提交预约");
                        } else if (code == 604){
                            ToastUtils.showBottom("提交失败：验证码错误");
                        }  else {
                            ToastUtils.showBottom("提交失败：" + response.body().getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ApiResponse> call, @NonNull Throwable t) {
                    hideLoading();
                    ToastUtils.showError("连接服务器失败");
                }
            });
        }
    }

    /**
     * organizationType 1 fills the hospital panel and any other value the door panel. The query
     * uses the test item, the doctor (which may be null), cityName and the coordinates. The caller
     * has already shown the loading indicator.
     */
    private void loadOrganizations(int organizationType) {
        Call<ApiResponse<OrganizationResponse>> call = ApiClient.with(context).service(ApplyApi.class).getOrganizationMap(detectionId, doctorId, cityName, longitude, latitude);
        call.enqueue(new Callback<ApiResponse<OrganizationResponse>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<OrganizationResponse>> call, @NonNull Response<ApiResponse<OrganizationResponse>> response) {
                hideLoading();
                if (response.body() == null) {
                    ToastUtils.showError("网络连接失败，暂时无法获取机构列表");
                    return;
                }
                if (response.body().getCode() == 200) {
                    hideLoading();
                    organizations = response.body().getData().getRows();
                    new AddDataListDialog.Builder(getFragmentManager())
                            .setTitle("选择检查机构")
                            .useBottomAnimation()
                            .setSize(ViewGroup.LayoutParams.MATCH_PARENT, (int) AppResources.getDimen(R.dimen.px672))
                            .setViewInitializer((helper, view, dialog) -> {
                                AddDataListDialog d = (AddDataListDialog) dialog;
                                organizationItems = new ArrayList<>();
                                for (Organization o : organizations) {
                                    // Only entries with isClose == 0 are listed.
                                    if (o.getIsClose() == 0) {
                                        organizationItems.add(new OrganizeDataList(o, false));
                                    }
                                }
                                d.updateData(organizationItems);
                                // Captured for showOrganizationCityDialog, which updates them
                                // after a city pick. The label starts as the located or fallback
                                // city.
                                addressView = helper.findView(R.id.tv_choose_address);
                                sortView = helper.findView(R.id.tv_fromNearToFar);
                                addressView.setText(cityName);
                            })
                            .setClickableIds(R.id.iv_cancel, R.id.tv_submit_prescriptions, R.id.ll_choose_address)
                            .setClickListener((helper, view, dialog) -> {
                                AddDataListDialog d = (AddDataListDialog) dialog;
                                switch (view.getId()) {
                                    case R.id.iv_cancel:
                                        dialog.dismiss();
                                        break;

                                    // Loading is shown here and hidden by loadOrganizationAreas'
                                    // callback. The GPS toast fires only when the last fix failed
                                    // with code 12, the same check onLocationChanged makes.
                                    case R.id.ll_choose_address:
                                        showLoading();
                                        loadOrganizationAreas(d);
                                        if (location != null && location.getErrorCode() == 12) {
                                            ToastUtils.showError("请确认GPS位置信息，是否开启");
                                        }
                                       break;

                                    case R.id.tv_submit_prescriptions:
                                        // Null means nothing is picked. The position indexes
                                        // organizationItems, which the city dialog may have
                                        // replaced with a fresh filtered list while this dialog
                                        // stayed open.
                                        if (d.getSelectedPosition() != null) {
                                            Organization organization = organizationItems.get(d.getSelectedPosition()).getHospital();
                                            // Type 1 writes to the hospital panel, otherwise the
                                            // door panel. A missing fee shows "-" and a missing
                                            // fee name shows an empty title. The slot field and
                                            // its ids are cleared because slots belong to one
                                            // organization.
                                            if (organizationType == 1) {
                                                applyHospitalName.setContent(organization.getHospitalName());
                                                applyHospitalCost.setContent(organization.getDetectionFee() != null? organization.getDetectionFee() : "-");
                                                applyHospitalObFee.setTitle(organization.getObservationFeeName() != null? organization.getObservationFeeName() : "");
                                                applyHospitalObFee.setContent(organization.getObservationFee() != null? organization.getObservationFee() : "-");
                                                applyHospitalTestTime.setContent("");
                                                detectionDayId = null;
                                                dayDetailId = null;
                                            } else {
                                                applyDoorOrganization.setContent(organization.getHospitalName());
                                                applyDoorCost.setContent(organization.getDetectionFee() != null? organization.getDetectionFee() : "-");
                                                applyDoorObFee.setTitle(organization.getObservationFeeName() != null? organization.getObservationFeeName() : "");
                                                applyDoorObFee.setContent(organization.getObservationFee() != null? organization.getObservationFee() : "-");
                                                applyDoorTestTime.setContent("");
                                                detectionDayId = null;
                                                dayDetailId = null;
                                            }
                                            // Null and empty both become "", so the time dialog
                                            // always receives a non-null string.
                                            if (organization.getReservationPhone() != null && !TextUtils.isEmpty(organization.getReservationPhone())) {
                                                reservationPhone = organization.getReservationPhone();
                                            } else {
                                                reservationPhone = "";
                                            }
                                            // The total shown is the organization's price as
                                            // given, not a sum of the two fees.
                                            applyTotalPrice.setText(organization.getPrice());
                                            // Set last, after every display field. The time
                                            // pickers check this id before opening.
                                            detectionMapId = organization.getDetectionMapId();
                                            dialog.dismiss();
                                        } else {
                                            ToastUtils.showWarning("请选择检查机构");
                                        }
                                        break;
                                }
                            })
                            .show();
                } else {
                    ToastUtils.showError("暂时无法选择检查机构");
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<OrganizationResponse>> call, @NonNull Throwable t) {
                hideLoading();
                ToastUtils.showError("连接服务器失败");
            }
        });
    }

    // 获取检测机构所在区域
    private void loadOrganizationAreas(AddDataListDialog addDataListDialog) {
        // Fetched each time the area row is tapped. On a non-200 code the loading indicator is
        // hidden and nothing else happens.
        final Call<ApiResponse<OrganizationAreaResponse>> areas = ApiClient.getInstance().service(ApplyApi.class).getAreas();
        areas.enqueue(new Callback<ApiResponse<OrganizationAreaResponse>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<OrganizationAreaResponse>> call, @NonNull Response<ApiResponse<OrganizationAreaResponse>> response) {
                hideLoading();
                if (response.body() == null) {
                    ToastUtils.showError("网络连接失败，请连接网络");
                    return;
                }
                if (response.body().getCode() == 200) {
                    List<OrganizationAreaResponse.Rows> rows = response.body().getData().getRows();
                    showOrganizationCityDialog(addDataListDialog, rows);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<OrganizationAreaResponse>> call, @NonNull Throwable t) {
                hideLoading();
                // Shows the throwable's own message as the toast.
                ToastUtils.showError(t.getMessage());
            }
        });
    }

    /**
     * Picks a city and reloads the organization dialog that is already open, in place, instead of
     * opening a new one.
     */
    private void showOrganizationCityDialog(AddDataListDialog addDataListDialog, List<OrganizationAreaResponse.Rows> rows) {
        new OrganizationCityDialog.Builder(getFragmentManager())
                .useBottomAnimation()
                .setCanceledOnTouchOutside(false)
                .setTitle("请选择城市")
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewInitializer((helper, view, dialog) -> {
                    OrganizationCityDialog d = (OrganizationCityDialog) dialog;
                    d.setData(rows);
                })
                .setClickableIds(R.id.city_pick_cancel, R.id.city_pick_confirm)
                .setClickListener((helper, view, dialog2) -> {
                    OrganizationCityDialog d = (OrganizationCityDialog) dialog2;
                    switch (view.getId()) {
                        case R.id.city_pick_cancel:
                            dialog2.dismiss();
                            break;

                        case R.id.city_pick_confirm:
                            // cityName is a fragment field, so this choice also applies to later
                            // loadOrganizations calls.
                            cityName = d.getSelectedCity();
                            addressView.setText(cityName);
                            // Real coordinates are sent only when the picked city equals the
                            // located city, and then the nearest-first hint is shown. Any other
                            // city, or no fix, sends "-1" for both. Example: with a fix in city A,
                            // picking A sends that fix's latitude and longitude, while picking B
                            // sends "-1".
                            if (location != null && cityName.equals(location.getCity())) {
                                latitude = String.valueOf(location.getLatitude());
                                longitude = String.valueOf(location.getLongitude());
                                sortView.setVisibility(View.VISIBLE);
                            } else {
                                latitude = "-1";
                                longitude = "-1";
                                sortView.setVisibility(View.GONE);
                            }

                            // Same query as loadOrganizations but with the new city. No loading
                            // indicator is shown for it.
                            Call<ApiResponse<OrganizationResponse>> call = ApiClient.with(context).service(ApplyApi.class).getOrganizationMap(detectionId, doctorId, cityName, longitude, latitude);
                            call.enqueue(new Callback<ApiResponse<OrganizationResponse>>() {
                                @Override
                                public void onResponse(@NonNull Call<ApiResponse<OrganizationResponse>> call, @NonNull Response<ApiResponse<OrganizationResponse>> response) {
                                    if (response.body() == null) {
                                        ToastUtils.showError("网络连接失败，请连接网络");
                                        return;
                                    }
                                    // Rebuilt before the code check, so a non-200 reply empties
                                    // the open list instead of leaving stale entries.
                                    organizationItems = new ArrayList<>();
                                    if (response.body().getCode() == 200) {
                                        organizations = response.body().getData().getRows();
                                        for (Organization o : organizations) {
                                            if (o.getIsClose() == 0) {
                                                organizationItems.add(new OrganizeDataList(o, false));
                                            }
                                        }
                                        addDataListDialog.updateData(organizationItems);
                                    } else {
                                        addDataListDialog.updateData(organizationItems);
                                    }
                                }

                                @Override
                                public void onFailure(@NonNull Call<ApiResponse<OrganizationResponse>> call, @NonNull Throwable t) {
                                    ToastUtils.showError(t.getMessage());
                                }
                            });
                            // The city dialog closes at once, and the list updates when the reply
                            // arrives.
                            dialog2.dismiss();
                            break;
                    }
                })
                .show();
    }

    private void showTestTimeDialog(int organizationType) {
        // The window runs from tomorrow to six days later, seven days inclusive: on day D it asks
        // for D+1 through D+7. Calendar.add rolls over month and year ends, so on the last day of
        // a month the start is the first of the next month.
        Calendar now = Calendar.getInstance();
        now.add(Calendar.DAY_OF_MONTH, 1);
        String startDate = DateUtils.formatDate(now.getTime(), "yyyy-MM-dd");
        now.add(Calendar.DAY_OF_MONTH, 6);
        String endDate = DateUtils.formatDate(now.getTime(), "yyyy-MM-dd");

        Call<ApiResponse<TestTimeResponse>> call = ApiClient.with(context).service(ApplyApi.class).getTestTimes(detectionMapId, startDate, endDate);
        call.enqueue(new Callback<ApiResponse<TestTimeResponse>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<TestTimeResponse>> call, @NonNull Response<ApiResponse<TestTimeResponse>> response) {
                hideLoading();
                if (response.body() == null) {
                    ToastUtils.showError("网络连接失败，暂时无法获取时间列表");
                    return;
                }
                if (response.body().getCode() == 200) {
                    hideLoading();
                    dateAndTimes = response.body().getData().getRows();
                    new HospitalTestTimeDialog.Builder(getFragmentManager())
                            .setTitle("选择检测时间")
                            .useBottomAnimation()
                            .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setViewInitializer((helper, view, dialog) -> {
                                HospitalTestTimeDialog d = (HospitalTestTimeDialog) dialog;
                                // The reservation phone is passed in so the dialog can offer the
                                // dial row.
                                d.setData(dateAndTimes, reservationPhone);
                            })
                            .setClickableIds(R.id.iv_cancel,R.id.tv_submit_prescriptions, R.id.ll_reservation_phone)
                            .setClickListener((helper, view, dialog) -> {
                                switch (view.getId()) {
                                    case R.id.iv_cancel:
                                        dialog.dismiss();
                                        break;

                                    case R.id.ll_reservation_phone:
                                        // Dialing leaves the dialog open.
                                        callReservationPhone();
                                        break;

                                    case R.id.tv_submit_prescriptions:
                                        HospitalTestTimeDialog d = (HospitalTestTimeDialog) dialog;
                                        // A selection equal to this literal is treated as having
                                        // no slot and is rejected.
                                        if ("无时间".equals(d.getSelectedText())) {
                                            ToastUtils.showError("请选择检测时间");
                                        } else {
                                            // Type 1 fills the hospital panel and type 2 the door
                                            // panel. The slot ids are stored either way.
                                            if (organizationType == 1) {
                                                applyHospitalTestTime.setContent(d.getSelectedText());
                                            } else if (organizationType == 2) {
                                                applyDoorTestTime.setContent(d.getSelectedText());
                                            }
                                            detectionDayId = d.getDetectionDayId();
                                            dayDetailId = d.getDayDetailId();
                                            dialog.dismiss();
                                        }
                                        break;
                                }
                            })
                            .show();
                } else {
                    ToastUtils.showError("暂时无法选择检查时间");
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<TestTimeResponse>> call, @NonNull Throwable t) {
                hideLoading();
                ToastUtils.showError("连接服务器失败");
            }
        });
    }

    private void callReservationPhone() {
        // On API 23 and later this goes through PermissionHelper: granted dials, and denied only
        // shows a toast. Earlier versions dial directly.
        if (Build.VERSION.SDK_INT >= 23) {
            PermissionHelper permissionHelper = new PermissionHelper();
            permissionHelper.requestPermissions(this, new PermissionCallback() {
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
    }

    private void showDatePicker(final TextAndEdit textAndEdit, String format, final int pickerMode){
        new DatePickerDialog.Builder(getFragmentManager())
                .useBottomAnimation()
                .setViewInitializer((helper, view, dialog) -> {
                    DatePickerDialog d = (DatePickerDialog) dialog;
                    Date selectedDate;
                    // Empty content opens on today. Otherwise the content is parsed with the same
                    // format used to write it below.
                    if (TextUtils.isEmpty(textAndEdit.getContent())) {
                        selectedDate = new Date();
                    } else {
                        selectedDate = DateUtils.parseDateWithPattern(textAndEdit.getContent(), format);
                    }
                    Calendar cal = Calendar.getInstance();
                    int endYear = cal.get(Calendar.YEAR);
                    // Years run from 1896 to the current year, so no future year can be picked.
                    // Cyclic scrolling is off.
                    d.setYearRange(1896, endYear).setPickerMode(pickerMode).setCyclic(false).setDate(selectedDate);
                })
                .setClickableIds(R.id.tv_confirm)
                .setClickListener((helper, view, dialog) -> {
                    DatePickerDialog d = (DatePickerDialog) dialog;
                    Date date = d.getDate();
                    // A null date leaves the field unchanged, but the dialog still closes.
                    if (date != null) {
                        textAndEdit.setContent(DateUtils.formatMillis(date.getTime(), format));
                    }
                    dialog.dismiss();

                })
                .show();
    }

    private void fillUserInfo() {
        // Preferences written by saveUserInfo after a successful submission take priority over the
        // session profile. A scanned doctor, if any, overrides the doctor choice afterwards.
        if (DetectionApplyPrefs.isApplySaved(context)) {
            applyName.setEditText(DetectionApplyPrefs.getApplyName(context));
            applyBirth.setContent(DetectionApplyPrefs.getApplyBirth(context));
            applyPatientNum.setEditText(DetectionApplyPrefs.getPatientNum(context));
            // Stored gender 1 checks man and 2 checks woman. Anything else, including the 0 saved
            // when no button was checked, clears both.
            if (DetectionApplyPrefs.getApplyGender(context) == 1) {
                applyRbtMan.setChecked(true);
                applyRbtWomen.setChecked(false);
            } else if (DetectionApplyPrefs.getApplyGender(context) == 2){
                applyRbtMan.setChecked(false);
                applyRbtWomen.setChecked(true);
            } else {
                applyRbtMan.setChecked(false);
                applyRbtWomen.setChecked(false);
            }
            applyIdCardNum.setEditText(DetectionApplyPrefs.getIdCardNum(context));
            applyContactName.setEditText(DetectionApplyPrefs.getContactName(context));
            applyContactPhone.setEditText(DetectionApplyPrefs.getContactPhone(context));

            // The saved doctor id and label are restored together, so the form matches what was
            // last submitted.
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
            // Profile fallback: name and birthday are used only when non-null, and gender follows
            // the same 1/2 rule as above.
            if (user.getUserName() != null) {
                applyName.setEditText(user.getUserName());
            }
            if (user.getBirthday() != null) {
                applyBirth.setContent(user.getBirthday());
            }
            if (user.getGender() == 1) {
                applyRbtMan.setChecked(true);
                applyRbtWomen.setChecked(false);
            } else if (user.getGender() == 2){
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
        if (rawResult != null) {
            // The id is the text after the first '='. With no '=', indexOf gives -1 and the whole
            // string is parsed. Example: "a=42" gives 42. Non-numeric text makes Integer.valueOf
            // throw NumberFormatException. doctorId is set at once, before the lookup returns.
            doctorId = Integer.valueOf(rawResult.substring(rawResult.indexOf("=") + 1));
            Call<ApiResponse<SearchDoctorResponse>> getDoctor = ApiClient.with(context).service(ApplyApi.class).getSearchDoctor(String.valueOf(doctorId));
            getDoctor.enqueue(new Callback<ApiResponse<SearchDoctorResponse>>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(@NonNull Call<ApiResponse<SearchDoctorResponse>> call, @NonNull Response<ApiResponse<SearchDoctorResponse>> response) {
                    if (response.body() == null) {
                        ToastUtils.showError("网络连接失败，请连接网络");
                        return;
                    }
                    // On success the doctor choice is locked: both radio buttons and the label
                    // stop responding to clicks. The label then shows the hospital name and the
                    // doctor name separated by a space.
                    if (response.body().getCode() == 200) {
                        applyRbtDoctor.setChecked(true);
                        applyRbtNone.setChecked(false);
                        applyRbtDoctor.setClickable(false);
                        applyRbtNone.setClickable(false);
                        applyDoctorName.setClickable(false);
                        applyDoctorName.setVisibility(View.VISIBLE);
                        applyDoctorName.setText(response.body().getData().getDoctorExt().getHospitalName() +
                                " " + response.body().getData().getDoctorExt().getUserName());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ApiResponse<SearchDoctorResponse>> call, @NonNull Throwable t) {
                    ToastUtils.showError(t.getMessage());
                }
            });
        }
    }

    private boolean validateInput() {
        // Runs every check rather than stopping at the first failure, so one call may queue
        // several toasts. Returns true only when none failed.
        boolean valid = true;
        if (TextUtils.isEmpty(applyTestWay.getContent())) {
            valid = false;
            ToastUtils.showError("请选择检查项目");
        } else {
            // The same "24" rule as chooseTestWay decides which panel's time and organization are
            // required.
            if (!applyTestWay.getContent().contains("24")) {
                if (TextUtils.isEmpty(applyHospitalTestTime.getContent())) {
                    valid = false;
                    ToastUtils.showError("请选择检查时间");
                }
                if (TextUtils.isEmpty(applyHospitalName.getContent())) {
                    valid = false;
                    ToastUtils.showError("请选择检查机构");
                }
            } else {
                if (TextUtils.isEmpty(applyDoorTestTime.getContent())) {
                    valid = false;
                    ToastUtils.showError("请选择检查时间");
                }
                if (TextUtils.isEmpty(applyDoorOrganization.getContent())) {
                    valid = false;
                    ToastUtils.showError("请选择检查机构");
                }
            }
        }

        if (TextUtils.isEmpty(applyVerCode.getText().toString())) {
            valid = false;
            ToastUtils.showError("请填写验证码");
        }

        // The ID number is optional; IdCardUtils checks it only when something was typed.
        if (!TextUtils.isEmpty(applyIdCardNum.getEditText())
                && !IdCardUtils.isValidIdCard(applyIdCardNum.getEditText())) {
            valid = false;
            ToastUtils.showError("请输入正确的身份证号");
        }
        if (TextUtils.isEmpty(applyName.getEditText())) {
            valid = false;
            ToastUtils.showError("请输入姓名");
        }
        return valid;
    }

    private void saveUserInfo () {
        // Makes two writes. The whole form goes to DetectionApplyPrefs, replacing any earlier
        // copy, while the session profile only gains the values it lacks.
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
        if (applyRbtDoctor.isChecked()) {
            detectionApplyBean.setApplyDoctor(true);
            detectionApplyBean.setDoctorId(doctorId);
            detectionApplyBean.setApplyDoctorName(applyDoctorName.getText().toString());
        } else {
            // -1 is stored as the doctor id when no doctor was chosen.
            detectionApplyBean.setDoctorId(-1);
            detectionApplyBean.setApplyDoctor(false);
        }
        DetectionApplyPrefs.saveApply(context, detectionApplyBean, true);

        UserInfoResponse userInfoResponse = new UserInfoResponse();
        // The name counts as missing when null or empty. Birthday and ID number count as missing
        // only when null, so an empty string already in the profile is kept.
        if (user.getUserName() == null || TextUtils.isEmpty(user.getUserName())) {
            user.setUserName(applyName.getEditText());
        }
        if (user.getBirthday() == null) {
            user.setBirthday(applyBirth.getContent());
        }
        // Gender 0 is treated as unset. If neither button is checked it stays 0.
        if (user.getGender() == 0) {
            if (applyRbtMan.isChecked()) {
                user.setGender(1);
            }
            if (applyRbtWomen.isChecked()) {
                user.setGender(2);
            }
        }
        if (user.getIdNumber() == null) {
            user.setIdNumber(applyIdCardNum.getEditText());
        }
        userInfoResponse.setUser(user);
        UserSession.saveUserInfo(getContext(), userInfoResponse);
    }

    /**
     * Label of the last confirmed doctor. initLazyViews sets it, and so does each confirmed pick
     * in the doctor dialog.
     */
    private String lastDoctorName;
    private void clearFormOnDoctorChange() {
        // Only when the current label differs from lastDoctorName are every test item,
        // organization, time, fee and address field emptied and both panels hidden. The user must
        // then pick a test item again.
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
            applyHospital.setVisibility(View.GONE);
            applyDoor.setVisibility(View.GONE);
        }
    }

    private void requestLocationPermission() {
        // Both outcomes start location, so a location attempt is made whatever the user decides.
        PermissionHelper permissionHelper = new PermissionHelper();
        permissionHelper.requestPermissions((FragmentActivity) activity, new PermissionCallback() {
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing all callbacks stops the countdown chain. Setting the field to null makes any
        // tick already running stop at startCountdown's null check.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
        // Releases the location client created in startLocation.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }
    private void dialPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in, and the user still places the
        // call. An empty reservationPhone gives "tel:" with no number.
        Intent phoneIntent = new Intent();
        phoneIntent.setAction(Intent.ACTION_DIAL);
        phoneIntent.setData(Uri.parse("tel:"+ phone));
        context.startActivity(phoneIntent);
    }

    /**
     * The client is held in a field, and this fragment is its listener, so results arrive in
     * onLocationChanged.
     */
    private void startLocation() {
        // 声明AMapLocationClient类对象并初始化定位
        mLocationClient = new AMapLocationClient(context);
        // 声明mLocationOption对象
        AMapLocationClientOption mLocationOption;
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mLocationOption.a(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Stored even on error so that other code can read its error code. The pickers compare
        // against location.getCity().
        location = aMapLocation;
        // Error code 0 means a usable fix, so city and coordinates are taken from it.
        if(aMapLocation.getErrorCode() == 0){
            cityName = aMapLocation.getCity();
            latitude = String.valueOf(aMapLocation.getLatitude());
            longitude = String.valueOf(aMapLocation.getLongitude());
        } else {
            // Fallback: a fixed default city and "-1" for both coordinates. This is the same
            // sentinel showOrganizationCityDialog sends for a city other than the located one.
            cityName = "杭州市";
            latitude = "-1";
            longitude = "-1";
            Log.e("AmapError","location Error, ErrCode:"
                    + aMapLocation.getErrorCode() + ", errInfo:"
                    + aMapLocation.getErrorInfo());
            // Codes up to 4 show a network toast and code 12 a GPS toast. Other codes are only
            // logged.
            if (aMapLocation.getErrorCode() <= 4) {
                ToastUtils.showError("网络未连接");
            } else if (aMapLocation.getErrorCode() == 12) {
                ToastUtils.showError("请确认GPS位置信息，是否开启");
            }
        }

    }
}
