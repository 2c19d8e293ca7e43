/*
 * Shows one examination booking in detail. It takes the list row passed in the arguments under
 * "item", fetches the full reservation by its id, and fills the patient, fee, examination, doctor,
 * address and progress views from the reply. fillDetail runs only after that first request
 * succeeds, and it may start a second request for the doctor, whose reply fills the doctor line
 * and reveals the schedule link. detailResponse, applyItem and phoneNumber are fields shared
 * between the network callbacks, the progress-list click handler, the schedule dialog and the
 * permission result, so each of those handlers relies on an earlier step having stored its field.
 */
package com.syrotix.baou.module.home.eeg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.TestProcessAdapter;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.permission.PermissionCallback;
import com.syrotix.baou.helper.permission.PermissionHelper;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.ApplyListResponse;
import com.syrotix.baou.model.response.ReservationDetailResponse;
import com.syrotix.baou.model.response.SearchDoctorResponse;
import com.syrotix.baou.module.home.eeg.api.ApplyApi;
import com.syrotix.baou.widget.CircleView;
import com.syrotix.baou.widget.dialog.ScheduleDialog;
import com.syrotix.baou.widget.dialog.base.DialogViewInitializer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import neu.common.wrapper.http.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApplyDetailFragment extends SupportFragment {
    @BindView(R.id.apply_icon) TextView applyIcon;
    @BindView(R.id.apply_num) TextView applyNum;
    @BindView(R.id.apply_status) TextView applyStatus;
    @BindView(R.id.ll_apply_title) RelativeLayout llApplyTitle;
    @BindView(R.id.tv_patient_name) TextView tvPatientName;
    @BindView(R.id.tv_patient_age) TextView tvPatientAge;
    @BindView(R.id.tv_patient_gender) TextView tvPatientGender;
    @BindView(R.id.tv_price) TextView tvPrice;
    @BindView(R.id.tv_hospital_type) TextView tvHospitalType;
    @BindView(R.id.tv_hospital_time) TextView tvHospitalTime;
    @BindView(R.id.tv_hospital_name) TextView tvHospitalName;
    @BindView(R.id.tv_hospital_doctor) TextView tvHospitalDoctor;
    @BindView(R.id.tv_patient_num) TextView tvPatientNum;
    @BindView(R.id.tv_apply_detail_idNum) TextView tvIdCardNum;
    @BindView(R.id.tv_illness_description) TextView tvIllnessDescription;
    @BindView(R.id.apply_tip) TextView applyTip;
    @BindView(R.id.tv_view_scheduling) TextView tvViewScheduling;
    @BindView(R.id.test_process) RecyclerView rvTestProcess;
    @BindView(R.id.circleView) CircleView circleView;
    @BindView(R.id.tv_door_address) TextView tvDoorAddress;

    /**
     * Progress adapter, created empty in initData before any data arrives so that initListener2
     * can attach its click handler; rows are added later in fillDetail.
     */
    TestProcessAdapter processAdapter;
    /**
     * Whole reply of the detail request; it stays null until that request succeeds, and the
     * progress-item click reads its EEG upload data.
     */
    ReservationDetailResponse detailResponse;
    ReservationDetailResponse.Reservation reservation;
    /**
     * Status history shown in the progress list; fillDetail overwrites it with the server's list,
     * which may be null.
     */
    List<ReservationDetailResponse.StatusChangeList> statusChanges = new ArrayList<>();
    /**
     * Maps reservation status codes "1" to "7" to labels: awaiting payment, booked, examining,
     * examined, awaiting reading, read and cancelled; any other code has no entry.
     */
    private static HashMap<String,String> STATUS_TEXT = new HashMap<>(10);
    static {
        STATUS_TEXT.put("1","待缴费");
        STATUS_TEXT.put("2","已预约");
        STATUS_TEXT.put("3","检查中");
        STATUS_TEXT.put("4","已检查");
        STATUS_TEXT.put("5","待读图");
        STATUS_TEXT.put("6","已读图");
        STATUS_TEXT.put("7","已取消");
    }

    /**
     * Row handed over by the list page. Its reservation id drives the detail request, its status
     * picks the header colours, and its doctor id decides whether the schedule dialog opens.
     */
    ApplyListResponse.RowsBean applyItem;
    /**
     * Number last read from the schedule dialog, kept in a field so the permission callbacks can
     * still dial it after the asynchronous grant.
     */
    String phoneNumber;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_apply_detail;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        showBackButton();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initData() {
        //为TitleBar设置背景色
        if(getTitleBar()!=null)
            getTitleBar().setBackgroundColor(ContextCompat.getColor(context,R.color.black_p30));
        getTitleBar().getToolbar().setBackgroundResource(R.drawable.shape_sheet_bg_round_white);
        // Built with no data so that the listener can be attached before the request returns;
        // replaceAll fills it later.
        processAdapter = new TestProcessAdapter(getContext(),null, R.layout.item_test_process);
        circleView.setRadiusAndSpacing(10,30);
        circleView.setColor(Color.parseColor("#f7f7f7"));


        // The spinner is hidden by whichever callback ends the loading: one of the error branches
        // below, or fillDetail and the doctor callback.
        showLoading();
        //从前一页面传递来的数据
        Bundle bundle = getArguments();
        if (bundle != null) {
            applyItem = (ApplyListResponse.RowsBean) bundle.getSerializable("item");
            if (applyItem != null) {
                /**
                 * 根据预约ID请求当前订单所对应依据预约单。
                 */
                ApiClient.getInstance(context).create(ApplyApi.class).getReservationDetail(applyItem.getReservation().getReservation_id())
                        .enqueue(new Callback<ApiResponse<ReservationDetailResponse>>() {
                            @Override
                            public void onResponse(@NonNull Call<ApiResponse<ReservationDetailResponse>> call, @NonNull Response<ApiResponse<ReservationDetailResponse>> response) {
                                // A reply without a body is treated as a lost connection.
                                if (response.body() == null) {
                                    hideLoading();
                                    ToastUtils.showError("网络连接失败，请连接网络");
                                    return;
                                }
                                // Views are filled only on code 200 while the fragment still has a
                                // view; any other code, or a reply that arrives after the view is
                                // gone, only hides the spinner.
                                if (response.body().getCode() == 200 && getView() != null) {
                                    detailResponse = response.body().getData();
                                    fillDetail(detailResponse);
                                } else {
                                    hideLoading();
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<ApiResponse<ReservationDetailResponse>> call, @NonNull Throwable t) {
                                hideLoading();
                                ToastUtils.showError(t.getMessage());
                            }
                        });
            }
            // The tip is set whenever arguments exist, even when no item was passed.
            applyTip.setText("提示：\n1、如需取消预约请提前24小时拨打服务热线\n12300001234取消预约\n2、30天内连续取消2次预约，再次预约检测需交纳押金");
        }

    }

    @Override
    protected void initListener2() {
        // A tap opens the report only when the manual analysis status equals 5 and the tapped row
        // is the last one; with four status rows, for example, only position 3 reacts.
        processAdapter.setOnItemClickListener((holder, position, list) -> {
            if(detailResponse.getEegUploadBean()!=null&&detailResponse.getEegUploadBean().getManAnalysisStatus()!=null
                    &&detailResponse.getEegUploadBean().getManAnalysisStatus()==5){
                if(position==processAdapter.getDataCount2()-1)
                    replaceFragment(EegReportDetailFragment.newInstance(String.valueOf(detailResponse.getEegUploadBean().getEegUploadId())));
            }
        });
    }

    /**
     * Called only from the detail callback on success. It writes every part of the page and ends
     * by hiding the spinner, even though a doctor lookup it started may still be running.
     */
    @SuppressLint("SetTextI18n")
    private void fillDetail(ReservationDetailResponse detailResponse) {
        //为界面各个元素设置数据
        reservation = detailResponse.getReservation();
        statusChanges = detailResponse.getStatus_change_lists();
        applyNum.setText("检测单号："+reservation.getReservation_number());
        // The label comes from the fetched reservation, while the two colour calls below use the
        // status of the row passed in.
        applyStatus.setText(statusLabel(reservation.getStatus()));
        applyStatus.setTextColor(statusColor(applyItem.getReservation().getStatus()));
        applyIcon.setBackgroundColor(statusColor(applyItem.getReservation().getStatus()));
        tvPatientName.setText("姓名："+reservation.getDetected_person_name());
        //如果生日为空则在界面显示“-岁”
        if(!TextUtils.isEmpty(reservation.getBirth_day())){
            // The age is worked out on the device from the birthday string by calculateAge.
            tvPatientAge.setText(calculateAge(reservation.getBirth_day())+"岁");
        }else {
            tvPatientAge.setText("-"+"岁");
        }
        tvPatientGender.setText(genderLabel(reservation.getGender()));
        tvPrice.setText("费用："+reservation.getPrice()+"元");
        //在此进行判断检测申请单身份证号是否为空，
        if(reservation.getId_number()!=null&&!TextUtils.isEmpty(reservation.getId_number())){
            tvIdCardNum.setText("身份证号："+reservation.getId_number());
        }else {
            tvIdCardNum.setText("身份证号："+"-");
        }
        if(reservation.getMedicalHistory()==null||TextUtils.isEmpty(reservation.getMedicalHistory())){
            tvIllnessDescription.setText("病情备注："+"-");
        }else {
            tvIllnessDescription.setText("病情备注："+reservation.getMedicalHistory());
        }
        if(reservation.getMedical_record_number()!=null&&!TextUtils.isEmpty(reservation.getMedical_record_number())){
            tvPatientNum.setText("病案号："+reservation.getMedical_record_number());
        }else {
            tvPatientNum.setText("病案号："+"-");
        }
        tvHospitalType.setText("检查方式："+reservation.getDetection_name());
        // Joins the first 11 characters of the day string with characters 11 to 15 of the time
        // string. The day must be at least 11 characters long and the time at least 16, or
        // substring throws.
        tvHospitalTime.setText("检查时间："+reservation.getDetection_day().substring(0,11)+reservation.getTime().substring(11,16));
        tvHospitalName.setText("检查机构："+reservation.getHospital_name());
        // When there is a doctor id, the line is shown and a second request fills it; the schedule
        // link appears only if that request returns code 200.
        if(!TextUtils.isEmpty(detailResponse.getReservation().getDoctor_id())){
            tvHospitalDoctor.setVisibility(View.VISIBLE);
        ApiClient.getInstance(context).create(ApplyApi.class).getSearchDoctor(detailResponse.getReservation().getDoctor_id())
                .enqueue(new Callback<ApiResponse<SearchDoctorResponse>>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse<SearchDoctorResponse>> call, @NonNull Response<ApiResponse<SearchDoctorResponse>> response) {
                        // The spinner is hidden before the view check, so it goes away even when
                        // the view no longer exists.
                        hideLoading();
                        if (getView() == null) {
                            return;
                        }
                        if (response.body() == null) {
                            ToastUtils.showError("网络连接失败，请连接网络");
                            return;
                        }
                        if (response.body().getCode() == 200) {
                            // The doctor line joins the hospital name and the user name taken from
                            // the doctor's extension record.
                            tvHospitalDoctor.setText("我的医生：" + response.body().getData().getDoctorExt().getHospitalName() + " " + response.body().getData().getDoctorExt().getUserName());
                            tvViewScheduling.setVisibility(View.VISIBLE);
                        } else {
                            tvHospitalDoctor.setText("我的医生:-");
                        }

                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse<SearchDoctorResponse>> call, @NonNull Throwable t) {
                        // A failure resets only the doctor line and leaves the schedule link
                        // hidden.
                        if (getView() != null) {
                            tvHospitalDoctor.setText("我的医生:-");
                        }
                    }
                });
        }else {
            tvHospitalDoctor.setText("我的医生："+"-");
        }

        // The address row appears only when the examination name contains "24" and the description
        // is not empty; every other case hides it.
        if(detailResponse.getReservation().getDetection_name().contains("24")){
            if(!TextUtils.isEmpty(detailResponse.getReservation().getDescription())&&detailResponse.getReservation().getDescription()!=null){
                tvDoorAddress.setVisibility(View.VISIBLE);
                tvDoorAddress.setText("地址："+detailResponse.getReservation().getDescription());
            }else {
                tvDoorAddress.setVisibility(View.GONE);
            }
        }else {
            tvDoorAddress.setVisibility(View.GONE);
        }

        /**
         * 此处为检查进度的实现。
         */
        rvTestProcess.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter status is the manual analysis status as text, or an empty string when the
        // upload data or its status is missing.
        if(detailResponse.getEegUploadBean()!=null){
            if(detailResponse.getEegUploadBean().getManAnalysisStatus()!=null){
                processAdapter.setStatus(String.valueOf(detailResponse.getEegUploadBean().getManAnalysisStatus()));
            }else {
                processAdapter.setStatus("");
            }
        }else {
            processAdapter.setStatus("");
        }
        rvTestProcess.setAdapter(processAdapter);

        // The list and the circle decoration are shown together, and only when the status history
        // has at least one entry.
        if(statusChanges!=null){
            if(statusChanges.size()>0){
                processAdapter.replaceAll(statusChanges);
                rvTestProcess.setVisibility(View.VISIBLE);
                circleView.setVisibility(View.VISIBLE);
            }else{
                circleView.setVisibility(View.GONE);
                rvTestProcess.setVisibility(View.GONE);
            }

        }else {
            circleView.setVisibility(View.GONE);
            rvTestProcess.setVisibility(View.GONE);
        }
        // This runs even while the doctor lookup is pending; that callback hides the spinner again
        // when it finishes.
        hideLoading();
    }

    /**
     * Bound to the schedule link. The doctor id check uses the row passed in, not the fetched
     * reservation; when the id is present, the dialog loads that doctor's schedule while it builds
     * its view.
     */
    @OnClick(R.id.tv_view_scheduling)
    void viewScheduling(){
        if(TextUtils.isEmpty(applyItem.getReservation().getDoctor_id())){
            ToastUtils.showError("您没有添加医生");
        }else {
            DialogViewInitializer scheduleInit = (helper, view, dialog) -> ((ScheduleDialog)dialog).loadSchedule(applyItem.getReservation().getDoctor_id());
            new ScheduleDialog.Factory(getFragmentManager())
                    .applyDefaultStyle()
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setViewInitializer(scheduleInit)
                    .setClickableIds(R.id.schedule_doctor_cancle,R.id.ll_department_tel)
                    .setClickListener((helper, view, dialog) -> {
                        switch (view.getId()){
                            case R.id.ll_department_tel:
                                // The number is stored before any permission step so that the
                                // later grant callback still has it; the cancel id only closes the
                                // dialog.
                                phoneNumber = ((ScheduleDialog)dialog).getPhone();
                                //6.0以上需要动态申请权限，6.0以下则直接拨号
                                if (Build.VERSION.SDK_INT >= 23) {
                                    new PermissionHelper().requestPermissions(ApplyDetailFragment.this, new PermissionCallback() {
                                        @Override
                                        public void onGranted() {
                                            dialPhone(phoneNumber);
                                        }
                                        @Override
                                        public void onDenied() {
                                            ToastUtils.showError("权限不足，请在设置中开启拨打电话权限");

                                        }
                                    });
                                } else {
                                    dialPhone(phoneNumber);
                                }
                                break;
                            case R.id.schedule_doctor_cancle:
                                dialog.dismiss();
                                break;
                        }

                    })
                    .show3();
        }
    }

    /**
     * 检查电话权限。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For request code 123, phoneNumber is dialled when the first result is granted, and a
        // short toast is shown otherwise; every other code goes to the superclass.
        switch (requestCode) {
            case 123:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dialPhone(phoneNumber);
                } else {
                    Toast.makeText(context, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * 根据生日获取年龄。
     */
    private int calculateAge(String birthDay) {
        // Reads today's year, zero-based month and day first, then reuses the same Calendar for
        // the birthday. Example: with a birth year 20 years back, the same month, birth day 12 and
        // today the 10th, the age goes from 20 to 19.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(System.currentTimeMillis()));
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayNow = cal.get(Calendar.DAY_OF_MONTH);

        Date date = DateUtils.parseDate(birthDay);
        cal.setTime(date);

        // Calendar years are subtracted, then one is taken off if this year's birthday has not
        // yet passed.
        int age = yearNow - cal.get(Calendar.YEAR);
        if (monthNow < cal.get(Calendar.MONTH)
                || (monthNow == cal.get(Calendar.MONTH) && dayNow < cal.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /**
     *性别标记。
     */
    private String genderLabel(String gender){
        // Only the exact strings "1" (male) and "2" (female) get a label; null or any other value
        // gives an empty string, because equals is called on the literal.
        if("1".equals(gender))
            return "男";
        else if("2".equals(gender))
            return "女";
        else return "";
    }

    /**
     * 标签
     */
    private String statusLabel(String status){
        // A plain map lookup; a null code, or any code outside 1 to 7, returns null.
        return STATUS_TEXT.get(status);
    }

    /**
     * 拨打电话
     */
    private void dialPhone(String phone){
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    private int statusColor(String status){
        int color=0;
        // Groups the codes into four colours: 1, 2 and 6 salmon; 3 color_green; 4 and 5
        // colorPrimary; 7 color_aaa. Switching on a null String throws NullPointerException, so
        // status must be non-null.
        switch (status){
            case "1":
            case "2":
            case "6": color = R.color.salmon;
                break;
            case "3": color = R.color.color_green;
                break;
            case "4":
            case "5": color = R.color.colorPrimary;
                break;
            case "7": color = R.color.color_aaa;
                break;
        }
        return ContextCompat.getColor(context, color);
    }

}
