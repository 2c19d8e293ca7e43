/*
 * Drives a booking form for a detection appointment: it prefills applicant fields from saved
 * preferences or the user profile, optionally locks in a doctor parsed from a scanned string, and
 * lets the user pick a test way, an organization, a time slot and an address through server-backed
 * dialogs before submitting a reservation. Selections are kept in shared fields (doctorId,
 * detectionId, detectionMapId, detectionDayId, dayDetailId, city, latitude, longitude). Each pick
 * clears the fields that depend on it, so the ids sent on submit stay consistent with what the
 * screen shows. An organization must be chosen before a test time, because the time query needs
 * detectionMapId. A device location callback feeds the city and coordinates used to filter and
 * sort doctors and organizations. After a successful submit the form values are persisted and the
 * user profile is filled in where it was empty.
 */
package com.syrotix.baou.module.home.eeg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.syrotix.baou.R;
import com.syrotix.baou.core.base.SupportFragment;
import com.syrotix.baou.core.event.UpdateNotifier;
import com.syrotix.baou.core.entity.DateAndTime;
import com.syrotix.baou.core.entity.DetectionApplyBean;
import com.syrotix.baou.core.entity.Hospital;
import com.syrotix.baou.core.entity.HospitalDataList;
import com.syrotix.baou.core.entity.Organization;
import com.syrotix.baou.core.entity.OrganizeDataList;
import com.syrotix.baou.core.entity.TestWay;
import com.syrotix.baou.core.resp.ApplyListResponse;
import com.syrotix.baou.core.resp.HospitalResponse;
import com.syrotix.baou.core.resp.OrganizationAreaResponse;
import com.syrotix.baou.core.resp.OrganizationResponse;
import com.syrotix.baou.core.resp.SearchDoctorResponse;
import com.syrotix.baou.core.resp.TestTimeResponse;
import com.syrotix.baou.core.resp.TestWayResponse;
import com.syrotix.baou.core.resp.UserInfoResponse;
import com.syrotix.baou.core.resp.VerificationResponse;
import com.syrotix.baou.helper.utils.ResUtils;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.helper.utils.UserHelper;
import com.syrotix.baou.helper.utils.ValidateUtils;
import com.syrotix.baou.module.home.eeg.api.EegApiService;
import com.syrotix.baou.prefs.ApplyInfoPrefs;
import com.syrotix.baou.widget.MyRadioButton;
import com.syrotix.baou.widget.TextAndEdit;
import com.syrotix.baou.widget.dialog.AddDataListDialog;
import com.syrotix.baou.widget.dialog.AddDoctorDialog;
import com.syrotix.baou.widget.dialog.AddWheelDialog;
import com.syrotix.baou.widget.dialog.CityDialogDialog;
import com.syrotix.baou.widget.dialog.DatePickerDialog;
import com.syrotix.baou.widget.dialog.HospitalTestTimeDialog;
import com.syrotix.baou.widget.dialog.OrganizationCityDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import neu.common.wrapper.net.ApiClient;
import neu.common.wrapper.repo.BaseResponse;
import neu.common.wrapper.utils.JodaTime;
import neu.common.wrapper.utils.PermissionRequester;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that owns the form views and selection state; it registers itself as the AMap location
 * listener so onLocationChanged can update location, city and coordinates while the form is open.
 */
public class InputDetectFormFragment extends SupportFragment implements AMapLocationListener {

    /**
     * Views bound by ButterKnife from the form layout. In this class, picker results are written
     * and read through setContent/getContent, while typed values go through
     * setEditText/getEditText.
     */
    @BindView(R.id.apply_name)
    TextAndEdit applyName;
    @BindView(R.id.b_name)
    TextView applyDoctorName;
    @BindView(R.id.apply_door_detail_address)
    EditText applyDoorDetailAddress;
    @BindView(R.id.apply_patient_num)
    TextAndEdit applyPatientNum;
    @BindView(R.id.apply_door_total_price)
    TextView applyTotalPrice;
    @BindView(R.id.apply_birth)
    TextAndEdit applyBirth;
    @BindView(R.id.apply_id_card_num)
    TextAndEdit applyIdCardNum;
    @BindView(R.id.apply_test_way)
    TextAndEdit applyTestWay;
    @BindView(R.id.apply_org)
    TextAndEdit applyHospitalName;
    @BindView(R.id.apply_examination_time)
    TextAndEdit applyHospitalTestTime;
    @BindView(R.id.apply_test_cost)
    TextAndEdit applyHospitalCost;
    @BindView(R.id.apply_watch_cost)
    TextAndEdit applyHospitalObFee;
    @BindView(R.id.apply_door_organization)
    TextAndEdit applyDoorOrganization;
    @BindView(R.id.apply_door_test_time)
    TextAndEdit applyDoorTestTime;
    @BindView(R.id.apply_door_address)
    TextAndEdit applyDoorAddress;
    @BindView(R.id.apply_door_cost)
    TextAndEdit applyDoorCost;
    @BindView(R.id.apply_door_ob_fee)
    TextAndEdit applyDoorObFee;
    @BindView(R.id.apply_contact_name)
    TextAndEdit applyContactName;
    @BindView(R.id.apply_contact_phone)
    TextAndEdit applyContactPhone;
    @BindView(R.id.apply_ver_code)
    EditText applyVerCode;
    @BindView(R.id.id_rbt_man)
    MyRadioButton applyRbtMan;
    @BindView(R.id.id_rbt_women)
    MyRadioButton applyRbtWomen;
    @BindView(R.id.id_rbt_doctor)
    MyRadioButton applyRbtDoctor;
    @BindView(R.id.id_rbt_none)
    MyRadioButton applyRbtNone;
    @BindView(R.id.illness_description)
    EditText illnessDescription;
    @BindView(R.id.apply_hospital)
    LinearLayout applyHospital;
    @BindView(R.id.apply_door)
    LinearLayout applyDoor;
    @BindView(R.id.apply_tip)
    TextView applyTip;
    @BindView(R.id.apply_pay)
    TextView applyPay;
    @BindView(R.id.sendVerCode)
    TextView sendVerificationCode;
    /**
     * The two test-way radio buttons. initTestWays tags them with the detectionId of the first and
     * second server test way; testWay1 shows the in-hospital section and testWay2 shows the door
     * section.
     */
    @BindView(R.id.test_way1)
    RadioButton testWay1;
    @BindView(R.id.test_way2)
    RadioButton testWay2;

    /**
     * Selected doctor, or null for none. It is set by the doctor dialog, by restored preferences,
     * or by the scanned rawResult, and doPay sends it as an empty string when null.
     */
    private Integer doctorId;

    /**
     * Full hospital list from the last getHospitals call. hospitalDataList holds the filtered,
     * selectable wrappers that are shown in the doctor dialog.
     */
    private List<Hospital> hospitals = new ArrayList<>();
    private List<HospitalDataList> hospitalDataList;

    /**
     * Test-way rows from the server. Indices 0 and 1 supply the radio button tags, and the wheel
     * dialog's selected index points into this list.
     */
    private List<TestWay> testWays = new ArrayList<>();

    /**
     * organizeDataList is the list that the organization dialog's selected index refers to, so it
     * is rebuilt every time new data is handed to that dialog.
     */
    private List<Organization> organizations = new ArrayList<>();
    private List<OrganizeDataList> organizeDataList;

    private List<DateAndTime> testTimes = new ArrayList<>();

    /**
     * Last fix delivered by the location client, stored even when its error code is non-zero. It
     * stays null until the first callback arrives.
     */
    private AMapLocation location;
    /**
     * Query parameters for getOrganizations. latitude and longitude hold "-1" when no distance
     * ordering applies (failed fix, or a picked city other than the located one).
     */
    private String city, latitude, longitude;
    /**
     * Doctor text at the time of the last committed doctor change; clearOnDoctorChange compares
     * the current text against it to decide whether to reset dependent selections.
     */
    private String lastDoctorName;

    /**
     * 1 for man, 2 for woman, null when unset; doPay re-derives it from the radio buttons before
     * sending.
     */
    private Integer gender;
    /**
     * detectionId comes from the test way, detectionMapId from the chosen organization, and
     * detectionDayId/dayDetailId from the chosen time slot.
     */
    private Integer detectionId;
    private Integer detectionMapId;
    private Integer detectionDayId;
    private Integer dayDetailId;

    /**
     * Created on first use and reused; cancelled in onDestroyView.
     */
    private CountDownTimer countDownTimer;
    private AMapLocationClient aMapLocationClient;
    /**
     * String passed to newInstance and read back in initView; restoreApplyInfo parses a doctor id
     * out of it.
     */
    private String rawResult;
    /**
     * Views inside the organization dialog, captured when it binds so showCityPicker can update
     * the city label and the near-to-far hint.
     */
    private TextView chooseAddressText;
    private TextView nearToFarView;
    /**
     * Reservation phone of the last chosen organization, or an empty string. It is passed to the
     * time dialog and used when dialing.
     */
    private String reservationPhone;

    /**
     * Stores rawResult in the arguments bundle under "rawResult", where initView reads it back
     * after the fragment is recreated.
     */
    public static InputDetectFormFragment newInstance(String rawResult) {
        InputDetectFormFragment formFragment = new InputDetectFormFragment();
        Bundle bundle = new Bundle();
        bundle.putString("rawResult", rawResult);
        formFragment.setArguments(bundle);
        return formFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_input_detect_form;
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_close;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initialize() {
        super.initialize();

    }

    /**
     * Order matters: rawResult must be read before restoreApplyInfo, which parses it, and
     * lastDoctorName is captured after the restore so the first doctor comparison starts from the
     * restored or prefilled name. Location is requested first because its result arrives
     * asynchronously.
     */
    @Override
    protected void initView() {
        requestLocation();

        if (getArguments() != null) {
            rawResult = (String) getArguments().get("rawResult");
        }

        restoreApplyInfo();
        initTestWays();

        applyTip.setText(R.string.text_apply_tips);
        lastDoctorName = applyDoctorName.getText().toString();
    }

    /**
     * Opens the date picker preset to the current birthday content.
     */
    @OnClick(R.id.apply_birth)
    public void chooseBirthday() {
        showDatePicker(applyBirth);
    }

    /**
     * Requests a code for the logged-in user's phone from userInfo, not the contact phone typed in
     * the form. A 200 reply starts the 60-second resend countdown.
     */
    @OnClick(R.id.sendVerCode)
    public void sendVerificationCode() {
        ApiClient.getInstance(activity).create(EegApiService.class).getVerificationCode(userInfo.getPhone()).enqueue(new Callback<BaseResponse<VerificationResponse>>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse<VerificationResponse>> call, @NonNull Response<BaseResponse<VerificationResponse>> response) {
                // A missing body is treated as no connection and shown as a fixed toast; the same
                // pattern repeats in every callback below.
                if (response.body() == null) {
                    ToastUtils.showText("当前没有网络");
                    return;
                }
                if (response.body().getCode() == 200) {
                    ToastUtils.showSuccess(R.string.text_verify_code_send);
                    startVerifyCountDown();
                } else {
                    ToastUtils.showWarning(R.string.text_verify_get_error);
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse<VerificationResponse>> call, @NonNull Throwable t) {
                ToastUtils.showText(t.getMessage());
            }
        });
    }

    /**
     * Fetches all hospitals, then shows a doctor dialog whose rows are filtered on bind.
     * Confirming a doctor updates the name, resets dependent picks when the name changed, and
     * records the id.
     */
    @OnClick(R.id.apply_doctor_select)
    public void chooseDoctorFromList() {
        showLoading();
        ApiClient.getInstance(activity).create(EegApiService.class).getHospitals().enqueue(new Callback<BaseResponse<HospitalResponse>>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse<HospitalResponse>> call, @NonNull Response<BaseResponse<HospitalResponse>> response) {
                hideLoading();
                if (response.body() == null) {
                    ToastUtils.showText("当前没有网络");
                    return;
                }
                if (response.body().getCode() == 200) {
                    hospitals = response.body().getData().getRows();

                    AddDoctorDialog.Builder addDoctorBuilder = new AddDoctorDialog.Builder(getFragmentManager());
                    // -1 and -2 are the values Android uses for MATCH_PARENT and WRAP_CONTENT.
                    addDoctorBuilder.setTitle(getString(R.string.text_select_recommend_doctor)).useDefaultStyle().setSize(-1, -2).setOnBindViewListener((holder, view, dialog) -> {
                        AddDoctorDialog addDoctorDialog = (AddDoctorDialog) dialog;
                        hospitalDataList = new ArrayList<>();
                        // With a location, only hospitals whose city name equals the located city
                        // are kept, minus names containing a fixed text. Without one, every
                        // hospital except those names is kept. For example, with the located city
                        // A and hospitals in A, B and B, one row is shown.
                        if (location != null) {
                            for (Hospital hospitals : hospitals) {
                                if (!hospitals.getHospitalName().contains("杭州妞诺") && hospitals.getCityName().equals(location.getCity())) {
                                    hospitalDataList.add(new HospitalDataList(hospitals, false));
                                }
                            }
                        } else {
                            for (Hospital hospitals : hospitals) {
                                if (!hospitals.getHospitalName().contains("杭州妞诺")) {
                                    hospitalDataList.add(new HospitalDataList(hospitals, false));
                                }
                            }
                        }
                        addDoctorDialog.setData(hospitalDataList);
                    }).setClickViewIds(new int[]{R.id.iv_cancel, R.id.tv_submit_prescriptions}).setOnViewClickListener((holder, view, dialog) -> {
                        AddDoctorDialog addDoctorDialog = (AddDoctorDialog) dialog;
                        switch (view.getId()) {
                            case R.id.iv_cancel:
                                dialog.dismiss();
                                break;
                            // Confirm order matters: the new name is set first so
                            // clearOnDoctorChange sees it differ from lastDoctorName, and
                            // lastDoctorName is updated afterwards. Updating it first would skip
                            // the reset.
                            case R.id.tv_submit_prescriptions:
                                if (!TextUtils.isEmpty(addDoctorDialog.getSelectedDoctorName())) {
                                    applyDoctorName.setText(addDoctorDialog.getSelectedDoctorName());
                                    clearOnDoctorChange();
                                    doctorId = addDoctorDialog.getSelectedDoctorId();
                                    lastDoctorName = applyDoctorName.getText().toString();
                                    dialog.dismiss();
                                } else {
                                    ToastUtils.showWarning(R.string.text_select_hospital_doctor);
                                }
                                break;
                            default:
                                break;
                        }
                    }).show();
                } else {
                    ToastUtils.showWarning(R.string.text_unable_select);
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse<HospitalResponse>> call, @NonNull Throwable t) {
                hideLoading();
                ToastUtils.showText(t.getMessage());
            }
        });
    }

    /**
     * Fetches test ways to tag the two radio buttons with their detectionIds, then installs
     * listeners that switch sections. A null body or a non-200 code leaves the tags unset without
     * a message.
     */
    private void initTestWays() {
        ApiClient.getInstance(activity).create(EegApiService.class).getTestWays().enqueue(new Callback<BaseResponse<TestWayResponse>>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse<TestWayResponse>> call, @NonNull Response<BaseResponse<TestWayResponse>> response) {
                if (response.body() == null) {
                    return;
                }

                if (response.body().getCode() == 200) {
                    testWays = response.body().getData().getRows();
                    // Indexing the first two rows throws when the server returns fewer than two;
                    // the catch leaves the missing tags unset.
                    try {
                        testWay1.setTag(testWays.get(0).getDetectionId());
                        testWay2.setTag(testWays.get(1).getDetectionId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse<TestWayResponse>> call, @NonNull Throwable t) {
                ToastUtils.showText(t.getMessage());
            }
        });

        // Switching to the in-hospital way shows its section and blanks its picked values, price
        // and the organization/time ids, because organizations and slots depend on the detection
        // type.
        testWay1.setOnClickListener((v) -> {
            applyHospital.setVisibility(View.VISIBLE);
            applyDoor.setVisibility(View.GONE);

            applyHospitalName.setContent("");
            applyHospitalTestTime.setContent("");
            applyHospitalCost.setContent("");
            applyHospitalObFee.setContent("");
            applyHospitalObFee.setTitle("");
            applyTotalPrice.setText("");

            detectionMapId = null;
            detectionDayId = null;
            dayDetailId = null;
            testTimes.clear();
        });

        // Mirror of the testWay1 listener for the door section.
        testWay2.setOnClickListener((v) -> {
            applyHospital.setVisibility(View.GONE);
            applyDoor.setVisibility(View.VISIBLE);

            applyDoorOrganization.setContent("");
            applyDoorTestTime.setContent("");
            applyDoorCost.setContent("");
            applyDoorObFee.setContent("");
            applyDoorObFee.setTitle("");
            applyTotalPrice.setText("");

            detectionMapId = null;
            detectionDayId = null;
            dayDetailId = null;
            testTimes.clear();
        });
    }

    /**
     * Alternative test-way picker using a wheel dialog. The selected row sets detectionId and
     * chooses which section is shown.
     */
    @OnClick(R.id.apply_test_way)
    public void chooseTestWay() {
        showLoading();
        ApiClient.getInstance(activity).create(EegApiService.class).getTestWays().enqueue(new Callback<BaseResponse<TestWayResponse>>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse<TestWayResponse>> call, @NonNull Response<BaseResponse<TestWayResponse>> response) {
                hideLoading();
                if (response.body() == null) {
                    ToastUtils.showText("当前没有网络");
                    return;
                }
                if (response.body().getCode() == 200) {
                    testWays = response.body().getData().getRows();

                    AddWheelDialog.Builder addWheelBuilder = new AddWheelDialog.Builder(getFragmentManager());
                    addWheelBuilder.setTitle(getString(R.string.text_select_check_item)).useDefaultStyle().setSize(-1, (int) ResUtils.getDimension(R.dimen.px488)).setCancelOutside(false).setOnBindViewListener((holder, view, dialog) -> {
                        AddWheelDialog wheelDialog = (AddWheelDialog) dialog;
                        wheelDialog.setData(testWays);
                    }).setClickViewIds(new int[]{R.id.wheel_dialog_cancel, R.id.wheel_dialog_confirm}).setOnViewClickListener((holder, view, dialog) -> {
                        AddWheelDialog addWheelDialog = (AddWheelDialog) dialog;
                        switch (view.getId()) {
                            case R.id.wheel_dialog_cancel:
                                dialog.dismiss();
                                break;
                            case R.id.wheel_dialog_confirm:
                                TestWay testWay = testWays.get(addWheelDialog.getSelectedIndex());

                                detectionId = testWay.getDetectionId();
                                applyTestWay.setContent(testWay.getDetectionName());
                                // Names containing "24" open the door section; any other name
                                // opens the hospital section. Either way the shown section's
                                // values and the downstream ids are cleared.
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
                                detectionMapId = null;
                                detectionDayId = null;
                                dayDetailId = null;
                                testTimes.clear();

                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }).show();
                } else {
                    ToastUtils.showWarning(R.string.text_unable_select);
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse<TestWayResponse>> call, @NonNull Throwable t) {
                hideLoading();
                ToastUtils.showText(t.getMessage());
            }
        });
    }

    /**
     * Type 1 targets the hospital section in loadOrganizations; chooseDoorOrganization passes 2
     * for the door section.
     */
    @OnClick(R.id.apply_org)
    public void chooseHospital() {
        showLoading();
        loadOrganizations(1);
    }

    @OnClick(R.id.apply_examination_time)
    public void chooseHospitalTestTime() {
        // A time slot belongs to an organization, so detectionMapId must already be set by the
        // organization dialog.
        if (detectionMapId == null) {
            ToastUtils.showWarning(R.string.text_please_select_check_agency);
            return;
        }
        showLoading();
        loadTestTimes(1);
    }

    @OnClick(R.id.apply_door_organization)
    public void chooseDoorOrganization() {
        showLoading();
        loadOrganizations(2);
    }

    @OnClick(R.id.apply_door_test_time)
    public void chooseDoorTestTime() {
        if (detectionMapId == null) {
            ToastUtils.showWarning(R.string.text_please_select_check_agency);
            return;
        }
        showLoading();
        loadTestTimes(2);
    }

    /**
     * Splits the stored region text at spaces and preselects the picker with its first two parts.
     * Empty content leaves both null, so the picker opens without a preselection.
     */
    @OnClick(R.id.apply_door_address)
    public void chooseDoorAddress() {
        String splitStr1 = null, splitStr2 = null;

        if (!"".equals(applyDoorAddress.getContent())) {
            String[] splitArr = applyDoorAddress.getContent().split(" ");
            splitStr1 = splitArr[0];
            splitStr2 = splitArr[1];
        }

        // Effectively final copies are needed because the lambda below cannot capture the
        // reassigned locals.
        String testStr1 = splitStr1;
        String testStr2 = splitStr2;

        CityDialogDialog.Builder cityDialogBuilder = new CityDialogDialog.Builder(getFragmentManager());
        cityDialogBuilder.useDefaultStyle().setTitle(getString(R.string.text_please_select_city)).setSize(-1, -2).setOnBindViewListener((holder, view, dialog) -> {
            CityDialogDialog cityPickerDialog = (CityDialogDialog) dialog;
            cityPickerDialog.setSelection(testStr1, testStr2);
        }).setClickViewIds(new int[]{R.id.city_pick_cancel, R.id.city_pick_confirm}).setOnViewClickListener((holder, view, dialog) -> {
            CityDialogDialog cityPickerDialog = (CityDialogDialog) dialog;
            switch (view.getId()) {
                case R.id.city_pick_cancel:
                    dialog.dismiss();
                    break;
                case R.id.city_pick_confirm:
                    applyDoorAddress.setContent(cityPickerDialog.getSelectedAddress());
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }).show();
    }

    /**
     * Keeps the two gender buttons mutually exclusive by hand and records 1.
     */
    @OnClick(R.id.id_rbt_man)
    public void chooseMan() {
        applyRbtMan.setChecked(true);
        applyRbtWomen.setChecked(false);
        gender = 1;
    }

    /**
     * Same as chooseMan, recording 2.
     */
    @OnClick(R.id.id_rbt_women)
    public void chooseWomen() {
        applyRbtMan.setChecked(false);
        applyRbtWomen.setChecked(true);
        gender = 2;
    }

    /**
     * Shows the doctor name row. clearOnDoctorChange only resets anything if the shown name
     * differs from lastDoctorName.
     */
    @OnClick(R.id.id_rbt_doctor)
    public void chooseDoctor() {
        applyRbtDoctor.setChecked(true);
        applyRbtNone.setChecked(false);

        applyDoctorName.setVisibility(View.VISIBLE);

        clearOnDoctorChange();
    }

    /**
     * The name is cleared before clearOnDoctorChange, so if a doctor was shown the empty text
     * differs from lastDoctorName and dependent picks reset. lastDoctorName is not updated here.
     */
    @OnClick(R.id.id_rbt_none)
    public void chooseNone() {
        applyRbtDoctor.setChecked(false);
        applyRbtNone.setChecked(true);

        doctorId = null;
        applyDoctorName.setText("");

        applyDoctorName.setVisibility(View.GONE);

        clearOnDoctorChange();
    }

    /**
     * Submits only after validateApplyForm passes. Null ids become empty strings, the region and
     * detail address are joined into the description, and the server code decides the toast.
     */
    @OnClick(R.id.apply_pay)
    public void doPay() {
        if (validateApplyForm()) {
            showLoading();

            // The bean only carries values into submitReservation's positional parameters, so the
            // argument order below must match that method's signature.
            ApplyListResponse.RowsBean.ReservationBean reservationBean = new ApplyListResponse.RowsBean.ReservationBean();
            reservationBean.setDoctorId(doctorId == null ? "" : String.valueOf(doctorId));
            reservationBean.setDetectionMapId(detectionMapId == null ? "" : String.valueOf(detectionMapId));
            reservationBean.setDetectionDayId(detectionDayId == null ? "" : String.valueOf(detectionDayId));
            reservationBean.setDayDetailId(dayDetailId == null ? "" : String.valueOf(dayDetailId));
            reservationBean.setSubscriberId(String.valueOf(userInfo.getUserId()));
            reservationBean.setDetectedPersonName(applyName.getEditText());
            reservationBean.setMedicalHistory(illnessDescription.getText().toString());
            reservationBean.setContactName(applyContactName.getEditText());
            reservationBean.setMedicalRecordNumber(applyPatientNum.getEditText());
            reservationBean.setBirthDay(applyBirth.getContent());
            reservationBean.setPhone(applyContactPhone.getEditText());
            reservationBean.setIdNumber(applyIdCardNum.getEditText());
            // gender is re-derived from the radio state because restoreApplyInfo checks the radios
            // without setting the field. For example, a restored gender 2 leaves gender null until
            // this point.
            if (applyRbtMan.isChecked()) {
                gender = 1;
            } else if (applyRbtWomen.isChecked()) {
                gender = 2;
            }
            reservationBean.setGender(gender == null ? "" : String.valueOf(gender));
            // With region "P C" and detail "Room 1" the description becomes "P C Room 1"; with
            // both empty it is a single space. It is built for both test ways.
            reservationBean.setDescription(applyDoorAddress.getContent() + " " + applyDoorDetailAddress.getText().toString());

            ApiClient.getInstance(activity).create(EegApiService.class).submitReservation(reservationBean.getDoctorId(), reservationBean.getMedicalHistory(),
                    reservationBean.getDetectionMapId(), reservationBean.getDetectionDayId(),
                    reservationBean.getDayDetailId(), reservationBean.getSubscriberId(),
                    reservationBean.getDetectedPersonName(), reservationBean.getMedicalRecordNumber(),
                    reservationBean.getBirthDay(), reservationBean.getPhone(), reservationBean.getIdNumber(),
                    reservationBean.getGender(), reservationBean.getDescription()).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                    hideLoading();
                    if (response.body() == null) {
                        ToastUtils.showText("当前没有网络");
                        return;
                    }
                    // 200 persists the form and notifies listeners of an updated apply list. 805
                    // and 604 each map to their own error string, and any other code shows the
                    // server message through a format string.
                    switch (response.body().getCode()) {
                        case 200:
                            ToastUtils.showSuccess(R.string.str_submit_success);
                            saveUserInfo();
                            UpdateNotifier.getInstance().notifyApplyUpdated();
                            break;
                        case 805:
                            ToastUtils.showError(R.string.text_submit_failed_added);
                            break;
                        case 604:
                            ToastUtils.showError(R.string.text_submit_failed_verfify_error);
                            break;
                        default:
                            ToastUtils.showErrorText(String.format(getString(R.string.str_sumbit_failed_format), response.body().getMsg()));
                            break;
                    }
                }

                @Override
                public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                    hideLoading();
                    ToastUtils.showText(t.getMessage());
                }
            });
        }
    }

    /**
     * Loads organizations for the current detectionId, doctor, city and coordinates, then shows a
     * selectable list. type 1 writes the result into the hospital section, and any other value
     * writes into the door section.
     */
    private void loadOrganizations(int type) {
        // The refetch is asynchronous, so this call continues with whatever tags the radios hold
        // now.
        if (testWays.isEmpty()) {
            initTestWays();
        }

        // A checked radio's tag overrides detectionId. If neither is checked, the value from
        // chooseTestWay (or null) is sent.
        if (testWay1.isChecked()) {
            detectionId = (Integer) testWay1.getTag();
        }

        if (testWay2.isChecked()) {
            detectionId = (Integer) testWay2.getTag();
        }

        ApiClient.getInstance(activity).create(EegApiService.class).getOrganizations(detectionId, doctorId, city, latitude, longitude).enqueue(new Callback<BaseResponse<OrganizationResponse>>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse<OrganizationResponse>> call, @NonNull Response<BaseResponse<OrganizationResponse>> response) {
                hideLoading();
                if (response.body() == null) {
                    ToastUtils.showText("当前没有网络");
                    return;
                }

                if (response.body().getCode() == 200) {
                    hideLoading();
                    organizations = response.body().getData().getRows();

                    AddDataListDialog.Builder addHospitalBuilder = new AddDataListDialog.Builder(getFragmentManager());
                    addHospitalBuilder.setTitle(getString(R.string.text_select_check_agency)).useDefaultStyle().setSize(-1, (int) ResUtils.getDimension(R.dimen.px672)).setOnBindViewListener((holder, view, dialog) -> {
                        AddDataListDialog addHospitalDialog = (AddDataListDialog) dialog;
                        // The wrapper list is rebuilt on each bind so the dialog's selected index
                        // maps into this exact list.
                        organizeDataList = new ArrayList<>();
                        // Only organizations that are not closed are offered
                        for (Organization organizations : organizations) {
                            if (organizations.getIsClose() == 0) {
                                organizeDataList.add(new OrganizeDataList(organizations, false));
                            }
                        }
                        addHospitalDialog.setData(organizeDataList);
                        // These views are captured for showCityPicker, which updates them after a
                        // city change.
                        chooseAddressText = (TextView) holder.getView(R.id.tv_choose_address);
                        nearToFarView = (TextView) holder.getView(R.id.tv_fromNearToFar);
                        chooseAddressText.setText(city);
                    }).setClickViewIds(R.id.iv_cancel, R.id.tv_submit_prescriptions, R.id.ll_choose_address).setOnViewClickListener((holder, view, dialog) -> {
                        AddDataListDialog addHospitalDialog = (AddDataListDialog) dialog;
                        switch (view.getId()) {
                            // Opens the city picker. Location error code 12 is the one this class
                            // pairs with the location-permission warning.
                            case R.id.ll_choose_address:
                                showLoading();
                                loadOrganizationAreas(addHospitalDialog);
                                if (location != null && location.getErrorCode() == 12) {
                                    ToastUtils.showWarning(R.string.text_location_permission);
                                }
                                break;
                            case R.id.iv_cancel:
                                dialog.dismiss();
                                break;
                            case R.id.tv_submit_prescriptions:
                                // The selected index points into organizeDataList. A null fee
                                // becomes "-", and a null fee name falls back to the default
                                // label. The time and its ids are cleared because slots depend on
                                // the organization.
                                if (addHospitalDialog.getSelectedIndex() != null) {
                                    Organization hospitals = organizeDataList.get(addHospitalDialog.getSelectedIndex()).getHospital();
                                    if (type == 1) {
                                        applyHospitalName.setContent(hospitals.getHospitalName());
                                        applyHospitalCost.setContent(hospitals.getDetectionFee() != null ? hospitals.getDetectionFee() : "-");
                                        applyHospitalObFee.setTitle(hospitals.getObservationFeeName() != null ? hospitals.getObservationFeeName() : getString(R.string.text_watch_fee));
                                        applyHospitalObFee.setContent(hospitals.getObservationFee() != null ? hospitals.getObservationFee() : "-");
                                        applyHospitalTestTime.setContent("");
                                        detectionDayId = null;
                                        dayDetailId = null;
                                    } else {
                                        applyDoorOrganization.setContent(hospitals.getHospitalName());
                                        applyDoorCost.setContent(hospitals.getDetectionFee() != null ? hospitals.getDetectionFee() : "-");
                                        applyDoorObFee.setTitle(hospitals.getObservationFeeName() != null ? hospitals.getObservationFeeName() : getString(R.string.text_watch_fee));
                                        applyDoorObFee.setContent(hospitals.getObservationFee() != null ? hospitals.getObservationFee() : "-");
                                        applyDoorTestTime.setContent("");
                                        detectionDayId = null;
                                        dayDetailId = null;
                                    }

                                    // A null or empty phone becomes an empty string, which is
                                    // passed to the time dialog.
                                    if (hospitals.getReservationPhone() != null && !TextUtils.isEmpty(hospitals.getReservationPhone())) {
                                        reservationPhone = hospitals.getReservationPhone();
                                    } else {
                                        reservationPhone = "";
                                    }

                                    // detectionMapId is set here, which unlocks the time pickers
                                    // for this organization.
                                    applyTotalPrice.setText(hospitals.getPrice());
                                    detectionMapId = hospitals.getDetectionMapId();
                                    dialog.dismiss();
                                } else {
                                    ToastUtils.showInfo(R.string.text_please_select_check_agency);
                                }
                                break;
                            default:
                                break;
                        }
                    }).show();
                } else {
                    ToastUtils.showWarning(R.string.text_unable_select);
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse<OrganizationResponse>> call, @NonNull Throwable t) {
                hideLoading();
                ToastUtils.showText(t.getMessage());
            }
        });
    }

    /**
     * Fetches the areas for the city picker using ApiClient.getDefault(). A non-200 code just
     * hides loading and opens nothing.
     */
    private void loadOrganizationAreas(AddDataListDialog addHospitalDialog) {
        ApiClient.getDefault().create(EegApiService.class).getOrganizationAreas().enqueue(new Callback<BaseResponse<OrganizationAreaResponse>>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse<OrganizationAreaResponse>> call, @NonNull Response<BaseResponse<OrganizationAreaResponse>> response) {
                hideLoading();
                if (response.body() == null) {
                    ToastUtils.showText("当前没有网络");
                    return;
                }
                if (response.body().getCode() == 200) {
                    List<OrganizationAreaResponse.Rows> areas = response.body().getData().getRows();
                    showCityPicker(addHospitalDialog, areas);
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse<OrganizationAreaResponse>> call, @NonNull Throwable t) {
                hideLoading();
                ToastUtils.showText(t.getMessage());
            }
        });
    }

    /**
     * Shows the area picker. On confirm it sets the city, chooses coordinates, and refetches
     * organizations into the organization dialog that is still open.
     */
    private void showCityPicker(AddDataListDialog addHospitalDialog, List<OrganizationAreaResponse.Rows> areas) {
        OrganizationCityDialog.Builder organizationCityBuilder = new OrganizationCityDialog.Builder(getFragmentManager());
        organizationCityBuilder.useDefaultStyle().setCancelOutside(false).setTitle(getString(R.string.text_please_select_city)).setSize(-1, -2).setOnBindViewListener((holder, view, dialog) -> {
            OrganizationCityDialog cityPickerDialog = (OrganizationCityDialog) dialog;
            cityPickerDialog.setData(areas);
        }).setClickViewIds(new int[]{R.id.city_pick_cancel, R.id.city_pick_confirm}).setOnViewClickListener((holder, view, dialog) -> {
            OrganizationCityDialog cityPickerDialog = (OrganizationCityDialog) dialog;
            switch (view.getId()) {
                case R.id.city_pick_cancel:
                    dialog.dismiss();
                    break;
                case R.id.city_pick_confirm:
                    city = cityPickerDialog.getSelectedCity();
                    chooseAddressText.setText(city);
                    // Distance sorting only applies to the city of the current location
                    if (location != null && city.equals(location.getCity())) {
                        latitude = String.valueOf(location.getLatitude());
                        longitude = String.valueOf(location.getLongitude());
                        nearToFarView.setVisibility(View.VISIBLE);
                    } else {
                        // For example, if the located city is A and B is picked, the coordinates
                        // become "-1" and the near-to-far hint is hidden.
                        latitude = "-1";
                        longitude = "-1";
                        nearToFarView.setVisibility(View.GONE);
                    }

                    // The new rows replace organizeDataList and the dialog data together so
                    // selected indices stay valid. A non-200 code shows an empty list; a null body
                    // keeps the old rows.
                    ApiClient.getInstance(activity).create(EegApiService.class).getOrganizations(detectionId, doctorId, city, latitude, longitude).enqueue(new Callback<BaseResponse<OrganizationResponse>>() {
                        @Override
                        public void onResponse(@NonNull Call<BaseResponse<OrganizationResponse>> call, @NonNull Response<BaseResponse<OrganizationResponse>> response) {
                            if (response.body() == null) {
                                ToastUtils.showText("当前没有网络");
                            } else {
                                organizeDataList = new ArrayList<>();
                                if (response.body().getCode() == 200) {
                                    organizations = response.body().getData().getRows();
                                    for (Organization organizations : organizations) {
                                        if (organizations.getIsClose() == 0) {
                                            organizeDataList.add(new OrganizeDataList(organizations, false));
                                        }
                                    }
                                    addHospitalDialog.setData(organizeDataList);
                                } else {
                                    addHospitalDialog.setData(organizeDataList);
                                }
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<BaseResponse<OrganizationResponse>> call, @NonNull Throwable t) {
                            ToastUtils.showText(t.getMessage());
                        }
                    });

                    // The picker closes right away, before the refetch returns.
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }).show();
    }

    /**
     * Fetches slots for the chosen organization over a date window and shows them with the
     * reservation phone. type selects which section's time field receives the choice.
     */
    private void loadTestTimes(int type) {
        // Available times from tomorrow through the following six days
        Calendar calendar = Calendar.getInstance();
        // The calendar is mutated in place, so the second add counts from the start date. From the
        // 10th, start is the 11th and end is the 17th.
        calendar.add(Calendar.DATE, 1);
        String start = JodaTime.format(calendar.getTimeInMillis(), JodaTime.Pattern.YYYY_MM_DD);
        calendar.add(Calendar.DATE, 6);
        String end = JodaTime.format(calendar.getTimeInMillis(), JodaTime.Pattern.YYYY_MM_DD);
        ApiClient.getInstance(activity).create(EegApiService.class).getTestTimes(detectionMapId, start, end).enqueue(new Callback<BaseResponse<TestTimeResponse>>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse<TestTimeResponse>> call, @NonNull Response<BaseResponse<TestTimeResponse>> response) {
                hideLoading();
                if (response.body() == null) {
                    ToastUtils.showText("当前没有网络");
                } else if (response.body().getCode() == 200) {
                    hideLoading();
                    testTimes = response.body().getData().getRows();

                    HospitalTestTimeDialog.Builder hospitalTestTime = new HospitalTestTimeDialog.Builder(getFragmentManager());
                    hospitalTestTime.setTitle(getString(R.string.text_select_check_time)).useDefaultStyle().setSize(-1, -2).setOnBindViewListener((holder, view, dialog) -> {
                        HospitalTestTimeDialog hospitalTestTimeDialog = (HospitalTestTimeDialog) dialog;
                        hospitalTestTimeDialog.setData(testTimes, reservationPhone);
                    }).setClickViewIds(R.id.iv_cancel, R.id.tv_submit_prescriptions, R.id.ll_reservation_phone).setOnViewClickListener((holder, view, dialog) -> {
                        switch (view.getId()) {
                            case R.id.iv_cancel:
                                dialog.dismiss();
                                break;
                            case R.id.tv_submit_prescriptions:
                                HospitalTestTimeDialog testTime = (HospitalTestTimeDialog) dialog;
                                // A selection equal to this fixed text is rejected with a warning
                                // and the dialog stays open.
                                if ("无时间".equals(testTime.getSelectedTime())) {
                                    ToastUtils.showWarning(R.string.text_please_select_check_time);
                                } else {
                                    if (type == 1) {
                                        applyHospitalTestTime.setContent(testTime.getSelectedTime());
                                    } else if (type == 2) {
                                        applyDoorTestTime.setContent(testTime.getSelectedTime());
                                    }

                                    // These two ids identify the chosen slot and are sent on
                                    // submit.
                                    detectionDayId = testTime.getDetectionDayId();
                                    dayDetailId = testTime.getDayDetailId();
                                    dialog.dismiss();
                                }
                                break;
                            // Dials the reservation phone given to the dialog.
                            case R.id.ll_reservation_phone:
                                dialReservationPhone();
                                break;
                        }
                    }).show();
                } else {
                    ToastUtils.showWarning(R.string.text_unable_select);
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse<TestTimeResponse>> call, @NonNull Throwable t) {
                hideLoading();
                ToastUtils.showText(t.getMessage());
            }
        });
    }

    /**
     * Dials only after the call-phone permission is granted; otherwise it shows a warning.
     */
    private void dialReservationPhone() {
        PermissionRequester.with(this)
                .requestCallPhone((granted) -> {
                    if (granted) {
                        dialPhone(reservationPhone);
                    } else {
                        ToastUtils.showWarning(R.string.text_call_permission);
                    }
                });
    }

    /**
     * Preselects the date parsed from the field's content. A selected date of 0 leaves the content
     * as it was, and the dialog closes either way.
     */
    private void showDatePicker(TextAndEdit edit) {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(getFragmentManager());
        builder.useDefaultStyle().setOnBindViewListener((holder, view, dialog) -> {
            DatePickerDialog datePickerDialog = (DatePickerDialog) dialog;
            datePickerDialog.setMode(1).setLimited(false).setSelectedDate(JodaTime.toMillis(edit.getContent(), JodaTime.Pattern.YYYY_MM_DD));
        }).setClickViewIds(new int[]{R.id.tv_confirm}).setOnViewClickListener((holder, view, dialog) -> {
            DatePickerDialog datePickerDialog = (DatePickerDialog) dialog;
            long date = datePickerDialog.getSelectedDate();
            if (date != 0) {
                edit.setContent(JodaTime.format(date, JodaTime.Pattern.YYYY_MM_DD));
            }
            dialog.dismiss();
        }).show();
    }

    /**
     * Saved apply info takes priority over the user profile. Afterwards a scanned rawResult can
     * override the doctor and lock the doctor choice.
     */
    private void restoreApplyInfo() {
        if (ApplyInfoPrefs.hasApplyInfo(activity)) {
            applyName.setEditText(ApplyInfoPrefs.getApplyName(activity));
            applyBirth.setContent(ApplyInfoPrefs.getApplyBirth(activity));
            applyPatientNum.setEditText(ApplyInfoPrefs.getApplyPatientNum(activity));
            // Saved gender 1 checks man, 2 checks woman, and any other value leaves both
            // unchecked.
            if (ApplyInfoPrefs.getApplyGender(activity) == 1) {
                applyRbtMan.setChecked(true);
                applyRbtWomen.setChecked(false);
            } else if (ApplyInfoPrefs.getApplyGender(activity) == 2) {
                applyRbtMan.setChecked(false);
                applyRbtWomen.setChecked(true);
            } else {
                applyRbtMan.setChecked(false);
                applyRbtWomen.setChecked(false);
            }
            applyIdCardNum.setEditText(ApplyInfoPrefs.getApplyIdCardNum(activity));
            applyContactName.setEditText(ApplyInfoPrefs.getApplyContactName(activity));
            applyContactPhone.setEditText(ApplyInfoPrefs.getApplyContactPhone(activity));
            if (ApplyInfoPrefs.isApplyDoctor(activity)) {
                applyRbtDoctor.setChecked(true);
                applyRbtNone.setChecked(false);

                doctorId = ApplyInfoPrefs.getDoctorId(activity);
                applyDoctorName.setVisibility(View.VISIBLE);
                applyDoctorName.setText(ApplyInfoPrefs.getApplyDoctorName(activity));
            } else {
                applyRbtDoctor.setChecked(false);
                applyRbtNone.setChecked(true);

                applyDoctorName.setVisibility(View.GONE);
            }
        } else {
            // Profile fallback: name and birthday are set only when non-null, while the id number,
            // contact name and phone are set as returned.
            if (userInfo.getUserName() != null) {
                applyName.setEditText(userInfo.getUserName());
            }
            if (userInfo.getBirthday() != null) {
                applyBirth.setContent(userInfo.getBirthday());
            }
            if (userInfo.getGender() == 1) {
                applyRbtMan.setChecked(true);
                applyRbtWomen.setChecked(false);
            } else if (userInfo.getGender() == 2) {
                applyRbtMan.setChecked(false);
                applyRbtWomen.setChecked(true);
            } else {
                applyRbtMan.setChecked(false);
                applyRbtWomen.setChecked(false);
            }
            applyIdCardNum.setEditText(userInfo.getIdNumber());
            applyContactName.setEditText(userInfo.getUserName());
            applyContactPhone.setEditText(userInfo.getPhone());
        }

        if (rawResult != null) {
            // The scanned result carries the doctor id after '='
            try {
                // The id is read from after the first '='. For "x?id=17" the substring is "17".
                // Without '=', indexOf gives -1 and the whole string is parsed. A parse failure
                // returns and skips the lookup.
                doctorId = Integer.valueOf(rawResult.substring(rawResult.indexOf("=") + 1));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }

            ApiClient.getInstance(activity).create(EegApiService.class).searchDoctor(String.valueOf(doctorId)).enqueue(new Callback<BaseResponse<SearchDoctorResponse>>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(@NonNull Call<BaseResponse<SearchDoctorResponse>> call, @NonNull Response<BaseResponse<SearchDoctorResponse>> response) {
                    if (response.body() == null) {
                        ToastUtils.showText("当前没有网络");
                        return;
                    }
                    // On success both doctor radios and the name row are made unclickable so the
                    // scanned doctor stays selected, and the name shows as hospital followed by
                    // doctor name.
                    if (response.body().getCode() == 200) {
                        applyRbtDoctor.setChecked(true);
                        applyRbtNone.setChecked(false);

                        applyRbtDoctor.setClickable(false);
                        applyRbtNone.setClickable(false);

                        applyDoctorName.setClickable(false);
                        applyDoctorName.setVisibility(View.VISIBLE);
                        applyDoctorName.setText(response.body().getData().getDoctorExt().getHospitalName() + " " + response.body().getData().getDoctorExt().getUserName());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<BaseResponse<SearchDoctorResponse>> call, @NonNull Throwable t) {
                    ToastUtils.showText(t.getMessage());
                }
            });
        }
    }

    /**
     * Checks run in order and stop at the first failure with a warning: name present, ID number
     * valid if given, a test-way radio checked, then time before organization for the checked way.
     */
    private boolean validateApplyForm() {
        if (TextUtils.isEmpty(applyName.getEditText())) {
            ToastUtils.showWarning(R.string.text_please_input_name);
            return false;
        }

        if (!TextUtils.isEmpty(applyIdCardNum.getEditText())) {
            if (!ValidateUtils.isIdCardNumber(applyIdCardNum.getEditText())) {
                ToastUtils.showWarning(R.string.text_please_input_id_number);
                return false;
            }
        }

        // Only the radios count here; a pick made in the wheel dialog alone does not satisfy this
        // check.
        if (!(testWay1.isChecked() || testWay2.isChecked())) {
            ToastUtils.showWarning(R.string.text_please_select_check_item);
            return false;
        }

        // The else branch covers testWay2, since at least one radio is checked at this point.
        if (testWay1.isChecked()) {
            if (TextUtils.isEmpty(applyHospitalTestTime.getContent())) {
                ToastUtils.showWarning(R.string.text_please_select_check_time);
                return false;
            }
            if (TextUtils.isEmpty(applyHospitalName.getContent())) {
                ToastUtils.showWarning(R.string.text_please_select_check_agency);
                return false;
            }
        } else {
            if (TextUtils.isEmpty(applyDoorTestTime.getContent())) {
                ToastUtils.showWarning(R.string.text_please_select_check_time);
                return false;
            }
            if (TextUtils.isEmpty(applyDoorOrganization.getContent())) {
                ToastUtils.showWarning(R.string.text_please_select_check_agency);
                return false;
            }
        }

        return true;
    }

    /**
     * Saves the form to preferences, storing -1 as the doctor id when no doctor is selected, then
     * copies form values into the current user's profile where fields are empty.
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
        if (applyRbtDoctor.isChecked()) {
            detectionApplyBean.setApplyDoctor(true);
            detectionApplyBean.setDoctorId(doctorId);
            detectionApplyBean.setApplyDoctorName(applyDoctorName.getText().toString());
        } else {
            detectionApplyBean.setDoctorId(-1);
            detectionApplyBean.setApplyDoctor(false);
        }
        ApplyInfoPrefs.saveApplyInfo(activity, detectionApplyBean, true);

        // Fill in missing profile fields from the form
        UserInfoResponse userInfoResponse = new UserInfoResponse();
        // Each profile field is overwritten only when missing: a name that is null or empty, a
        // null birthday, gender 0, or a null id number.
        if (userInfo.getUserName() == null || TextUtils.isEmpty(userInfo.getUserName())) {
            userInfo.setUserName(applyName.getEditText());
        }
        if (userInfo.getBirthday() == null) {
            userInfo.setBirthday(applyBirth.getContent());
        }
        if (userInfo.getGender() == 0) {
            if (applyRbtMan.isChecked()) {
                userInfo.setGender(1);
            }
            if (applyRbtWomen.isChecked()) {
                userInfo.setGender(2);
            }
        }
        if (userInfo.getIdNumber() == null) {
            userInfo.setIdNumber(applyIdCardNum.getEditText());
        }
        userInfoResponse.setUser(userInfo);
        UserHelper.saveUser(getContext(), userInfoResponse);
    }

    /**
     * Runs only when the shown doctor text differs from lastDoctorName. It blanks every picked
     * value, both fee titles, the detail address and the total, then hides both sections.
     */
    private void clearOnDoctorChange() {
        if (!lastDoctorName.equals(applyDoctorName.getText().toString())) {
            ButterKnife.apply(Arrays.asList(applyTestWay, applyHospitalName, applyHospitalTestTime, applyHospitalCost,
                    applyHospitalCost, applyHospitalObFee, applyDoorOrganization, applyDoorTestTime, applyDoorAddress,
                    applyDoorCost, applyDoorObFee), (textAndEdit, index) -> textAndEdit.setContent(""));
            ButterKnife.apply(Arrays.asList(applyHospitalObFee, applyDoorObFee), (textAndEdit, index) -> textAndEdit.setTitle(""));
            ButterKnife.apply(Arrays.asList(new TextView[]{applyDoorDetailAddress, applyTotalPrice}), (view, index) -> view.setText(""));
            hideViews(new View[]{applyHospital, applyDoor});
        }
    }

    /**
     * Locating starts once the permission callback fires, whatever the grant result; a failed fix
     * is then handled in onLocationChanged.
     */
    private void requestLocation() {
        PermissionRequester.with(this)
                .requestLocation((grated) -> startLocating());
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; the user places the call.
     */
    private void dialPhone(String phone) {
        Intent dialIntent = new Intent();
        dialIntent.setAction(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:" + phone));
        activity.startActivity(dialIntent);
    }

    /**
     * The listener is set before starting, in battery-saving mode. The client is kept in a field
     * so onDestroyView can stop and release it.
     */
    private void startLocating() {
        aMapLocationClient = new AMapLocationClient(activity);

        AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();

        aMapLocationClient.setLocationListener(this);

        aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        aMapLocationClientOption.a(true);

        aMapLocationClient.setLocationOption(aMapLocationClientOption);

        aMapLocationClient.startLocation();
    }

    /**
     * Every fix is stored. Error code 0 supplies the real city and coordinates; any other code
     * falls back to a fixed default city with "-1" coordinates. Codes up to 4 show the network
     * warning, and 12 shows the location-permission warning.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        location = aMapLocation;
        if (aMapLocation.getErrorCode() == 0) {
            city = aMapLocation.getCity();
            latitude = String.valueOf(aMapLocation.getLatitude());
            longitude = String.valueOf(aMapLocation.getLongitude());
        } else {
            city = "杭州市";
            latitude = "-1";
            longitude = "-1";

            if (aMapLocation.getErrorCode() <= 4) {
                ToastUtils.showWarning(R.string.text_network_unconnect);
            } else if (aMapLocation.getErrorCode() == 12) {
                ToastUtils.showWarning(R.string.text_location_permission);
            }
        }
    }

    /**
     * A 60,000 ms timer with 1,000 ms ticks disables the send button and shows the whole seconds
     * left, for example 42 at 42,300 ms. Calling again cancels and restarts the same timer.
     */
    private void startVerifyCountDown() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    sendVerificationCode.setEnabled(false);
                    sendVerificationCode.setText(String.format(Locale.getDefault(), getString(R.string.text_re_get_verify_second_format), (millisUntilFinished / 1000)));
                }

                @Override
                public void onFinish() {
                    sendVerificationCode.setEnabled(true);
                    sendVerificationCode.setText(R.string.text_re_get);
                }
            };
        } else {
            countDownTimer.cancel();
        }
        countDownTimer.start();
    }

    /**
     * Cancelling the timer stops onTick from updating views after they are unbound. The location
     * client is stopped, destroyed and cleared so no further callbacks update this fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (aMapLocationClient != null) {
            aMapLocationClient.stopLocation();
            aMapLocationClient.onDestroy();
            aMapLocationClient = null;
        }
    }
}
