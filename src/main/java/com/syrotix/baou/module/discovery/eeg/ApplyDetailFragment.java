/*
 * Shows the full record of one EEG test reservation passed in under "item". initView starts two
 * independent requests: one for the reservation detail, which bindDetail renders into the fields
 * and the test-stage list, and, if the reservation names a doctor, one for that doctor's hospital
 * and name, which also shows the schedule link. On API 23 and later, the quick-dial action in the
 * schedule dialog must first obtain CALL_PHONE. It keeps the number in callPhoneNumber so
 * onRequestPermissionsResult can finish the call. Tapping the last test stage opens the EEG report
 * once the report status is "3".
 */
package com.syrotix.baou.module.discovery.eeg;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.google.gson.reflect.TypeToken;
import com.syrotix.baou.R;
import com.syrotix.baou.core.http.JsonCallback;
import com.syrotix.baou.adapter.TestProcessAdapter;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.base.BaseResponse;
import com.syrotix.baou.helper.utils.DateUtils;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.helper.utils.CommonUtils;
import com.syrotix.baou.model.response.ApplyListResponse;
import com.syrotix.baou.model.response.ReservationDetailResponse;
import com.syrotix.baou.model.response.SearchDoctorResponse;
import com.syrotix.baou.widget.CircleView;
import com.syrotix.baou.widget.dialog.ScheduleDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * @Description EEG检测申请详情
 */
public class ApplyDetailFragment extends SupportFragment {
    @BindView(R.id.ll_apply_title)
    RelativeLayout llApplyTitle;
    @BindView(R.id.apply_icon)
    TextView applyIcon;
    @BindView(R.id.apply_num)
    TextView applyNum;
    @BindView(R.id.apply_status)
    TextView applyStatus;
    @BindView(R.id.tv_patient_name)
    TextView tvPatientName;
    @BindView(R.id.tv_patient_age)
    TextView tvPatientAge;
    @BindView(R.id.tv_patient_gender)
    TextView tvPatientGender;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_apply_detail_idNum)
    TextView tvIdCardNum;
    @BindView(R.id.tv_contact_name)
    TextView tvContactName;
    @BindView(R.id.tv_patient_phone)
    TextView tvPatientPhone;
    @BindView(R.id.tv_patient_num)
    TextView tvPatientNum;
    @BindView(R.id.tv_hospital_type)
    TextView tvHospitalType;
    @BindView(R.id.tv_hospital_name)
    TextView tvHospitalName;
    @BindView(R.id.tv_hospital_time)
    TextView tvHospitalTime;
    @BindView(R.id.test_process)
    RecyclerView rvTestProcess;
    @BindView(R.id.apply_tip)
    TextView applyTip;
    @BindView(R.id.circleView)
    CircleView circleView;
    @BindView(R.id.tv_hospital_doctor)
    TextView tvHospitalDoctor;
    @BindView(R.id.tv_view_scheduling)
    TextView tvViewScheduling;

    /**
     * Set from the arguments in initView; bindDetail takes the status colour from it and
     * viewScheduling reads the doctor id from it, so both expect initView to have found an item.
     */
    ApplyListResponse.RowsBean listItem;
    TestProcessAdapter processAdapter;
    /**
     * Null until the detail request succeeds; the stage click listener reads it safely, because
     * stages exist in the adapter only after bindDetail, which runs after this field is set.
     */
    ReservationDetailResponse detailResponse;
    /**
     * 检查阶段的集合数据
     */
    List<ReservationDetailResponse.StatusChangeList> statusChanges = new ArrayList<>();
    /**
     * 预约的数据
     */
    ReservationDetailResponse.Reservation reservation;
    /**
     * Holds the number between the permission request and onRequestPermissionsResult, which dials
     * it once access is granted.
     */
    String callPhoneNumber;
    /**
     * 状态码对应的文字
     */
    private static HashMap<String, String> statusMap = new HashMap<>(10);

    static {
        statusMap.put(
                "1",
                "待缴费"
        );
        statusMap.put(
                "2",
                "已预约"
        );
        statusMap.put(
                "3",
                "检查中"
        );
        statusMap.put(
                "4",
                "已检查"
        );
        statusMap.put(
                "5",
                "待读图"
        );
        statusMap.put(
                "6",
                "已读图"
        );
        statusMap.put(
                "7",
                "已取消"
        );
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_apply_detail;
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        afterLazyLoad();
    }

    //绑定页面
    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        // The title bar may be absent, so it is styled only when present.
        if (getTitleBar() != null) {
            getTitleBar().setBackgroundColor(ContextCompat.getColor(
                    context,
                    R.color.black_p30
            ));
            getTitleBar().getToolbar().setBackgroundResource(R.drawable.background);
        }
        processAdapter = new TestProcessAdapter(
                getContext(),
                null,
                R.layout.item_test_process
        );
        circleView.setCircleSize(
                10,
                30
        );
        circleView.setColor(Color.parseColor("#f7f7f7"));
        // The loading overlay is hidden by bindDetail on success and by each failure path of the
        // detail request.
        showLoading();
        Bundle mArguments = getArguments();
        if (mArguments != null) {
            //列表的数据，预约内容的数据
            listItem = (ApplyListResponse.RowsBean) mArguments.getSerializable("item");
            // Without an item no request starts, but the tip text below is still set.
            if (listItem != null) {
                //请求预约详情数据
                OkGo.<BaseResponse<ReservationDetailResponse>>a("https://clinic.example/cloud/detection/reservation/detail")
                   .params(
                           "reservation_id",
                           listItem.getReservation()
                                   .getReservation_id()
                   )
                   .cacheMode(CacheMode.NO_CACHE)
                   .execute(new JsonCallback<BaseResponse<ReservationDetailResponse>>(new TypeToken<BaseResponse<ReservationDetailResponse>>() {
                   }.getType()) {
                       @Override
                       public void c(Response<BaseResponse<ReservationDetailResponse>> response) {
                           // Only code 200 leads to bindDetail; any other code ends loading with
                           // an error toast and leaves detailResponse null.
                           if (response.d()
                                       .getCode() == 200) {
                               detailResponse = response.d()
                                                        .getData();
                               bindDetail(detailResponse);
                           } else {
                               hideLoading();
                               ToastUtils.showError("获取详情失败");
                           }
                       }

                       @Override
                       public void b(Response<BaseResponse<ReservationDetailResponse>> response) {
                           // When this override runs, the overlay is hidden and a toast is shown
                           // before the superclass handling.
                           hideLoading();
                           ToastUtils.showError("与服务器失去连接");
                           super.b(response);
                       }
                   });
                // This runs alongside the detail request, and either reply may arrive first,
                // because each one writes to different views.
                if (CommonUtils.isNotEmpty(listItem.getReservation()
                                          .getDoctor_id())) {
                    tvHospitalDoctor.setVisibility(View.VISIBLE);
                    OkGo.<BaseResponse<SearchDoctorResponse>>a("https://clinic.example/cloud/user/doctor/ext")
                       .params(
                               "doctor_id",
                               listItem.getReservation()
                                       .getDoctor_id()
                       )
                       .cacheMode(CacheMode.NO_CACHE)
                       .execute(new JsonCallback<BaseResponse<SearchDoctorResponse>>(new TypeToken<BaseResponse<SearchDoctorResponse>>() {
                       }.getType()) {
                           @Override
                           public void c(
                                   Response<BaseResponse<SearchDoctorResponse>> response
                           ) {
                               if (response.d()
                                           .getCode() == 200) {
                                   // Joins the doctor's hospital name and user name with a space,
                                   // and makes the schedule link visible only on this success
                                   // path.
                                   tvHospitalDoctor.setText("我的医生：" + response.d()
                                                                              .getData()
                                                                              .getDoctorExt()
                                                                              .getHospitalName() + " " + response.d()
                                                                                                                 .getData()
                                                                                                                 .getDoctorExt()
                                                                                                                 .getUserName());
                                   tvViewScheduling.setVisibility(View.VISIBLE);//显示 查看排班
                               } else {
                                   // Any other code, the failure override and a missing doctor id
                                   // all leave a dash as placeholder.
                                   tvHospitalDoctor.setText("我的医生:-");
                               }
                           }

                           @Override
                           public void b(
                                   Response<BaseResponse<SearchDoctorResponse>> response
                           ) {
                               tvHospitalDoctor.setText("我的医生:-");
                               super.b(response);
                           }
                       });
                } else {
                    tvHospitalDoctor.setText("我的医生：-");
                }
            }
            applyTip.setText("提示：\n1、如需取消预约请提前24小时拨打服务热线\n10000000000取消预约\n2、30天内连续取消2次预约，再次预约检测需交纳押金");
        }
    }

    @Override
    protected void initListener() {
        processAdapter.setOnItemClickListener((
                viewHolder,
                position,
                item
        ) -> {
            // Only the last stage opens the report, and only when report_status is "3"; with 4
            // stages, only position 3 reacts.
            if ("3".equals(detailResponse.getReport_status())
                    && position == processAdapter.getDataCount() - 1) {
                // Go to Eeg detect report
                start(EegReportDetailFragment.newInstance(detailResponse.getEegUploadId()));
            }
        });
    }

    //检查状态集合列表数（有几个就显示几个）
    @SuppressLint("SetTextI18n")
    private void bindDetail(ReservationDetailResponse response) {

        // The status text comes from the detail reply, while the colours below come from the list
        // item's status.
        reservation = response.getReservation();
        statusChanges = response.getStatus_change_lists();

        applyNum.setText("检测单号：" + reservation.getReservation_number());
        applyStatus.setText(statusText(reservation.getStatus()));
        applyStatus.setTextColor(CommonUtils.getStatusColor(listItem.getReservation()
                                                       .getStatus()));
        applyIcon.setBackgroundColor(CommonUtils.getStatusColor(listItem.getReservation()
                                                           .getStatus()));
        tvPatientName.setText("姓名：" + reservation.getDetected_person_name());
        if (CommonUtils.isNotEmpty(reservation.getBirth_day())) {
            // Full years: one less while this year's birthday is still to come.
            tvPatientAge.setText(calcAge(reservation.getBirth_day()) + "岁");
        } else {
            tvPatientAge.setText("-岁");
        }

        tvPatientGender.setText(genderText(reservation.getGender()));
        tvPrice.setText("费用：" + reservation.getPrice() + "元");
        tvIdCardNum.setText("身份证号：" + reservation.getId_number());
        tvContactName.setText("联系人：" + reservation.getContact_name());
        tvPatientPhone.setText("手机号：" + reservation.getPhone());
        if (CommonUtils.isNotEmpty(reservation.getMedical_record_number())) {
            tvPatientNum.setText("病案号：" + reservation.getMedical_record_number());
        } else {
            tvPatientNum.setText("病案号：-");
        }
        tvHospitalType.setText("检查方式：" + reservation.getDetection_name());
        // Both substrings throw StringIndexOutOfBoundsException if the text is too short. With
        // values in the form yyyy-MM-dd HH:mm:ss, this keeps the date and the space after it from
        // detection_day and HH:mm from time.
        tvHospitalTime.setText("检查时间：" + reservation.getDetection_day()
                                                  .substring(
                                                          0,
                                                          11
                                                  ) + reservation.getTime()
                                                                 .substring(
                                                                         11,
                                                                         16
                                                                 ));
        tvHospitalName.setText("检查医院：" + reservation.getHospital_name());

        rvTestProcess.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the report status before its rows, so the rows are drawn with it.
        processAdapter.setReportStatus(response.getReport_status());
        rvTestProcess.setAdapter(processAdapter);

        // A null list and an empty list are treated alike: the stage list and the circle are
        // hidden.
        if (statusChanges != null) {
            if (statusChanges.size() > 0) {
                processAdapter.setNewData(statusChanges);
                rvTestProcess.setVisibility(View.VISIBLE);
                circleView.setVisibility(View.VISIBLE);

            } else {
                circleView.setVisibility(View.GONE);
                rvTestProcess.setVisibility(View.GONE);
            }
        } else {
            circleView.setVisibility(View.GONE);
            rvTestProcess.setVisibility(View.GONE);
        }

        // Hidden here at the end, so the overlay covers the whole binding.
        hideLoading();
    }

    //查看排班  快速拨号
    @OnClick(R.id.tv_view_scheduling)
    void viewScheduling() {
        // Checks the list item's doctor id, the same field that decided whether the doctor request
        // was made.
        if (CommonUtils.isEmpty(listItem.getReservation()
                                  .getDoctor_id())) {
            ToastUtils.showError("您没有添加医生");
        } else {
            // When bound, the dialog loads the schedule for the reservation's doctor; the click
            // listener handles only the cancel and department-phone ids.
            new ScheduleDialog.Builder(getFragmentManager()).applyDefaultStyle()
                                                            .setSize(
                                                                    -1,
                                                                    -2
                                                            )
                                                            .setOnBindViewListener((
                                                                       viewHolder,
                                                                       view,
                                                                       dialog
                                                               ) -> ((ScheduleDialog) dialog).loadSchedule(listItem.getReservation()
                                                                                                        .getDoctor_id()))
                                                            .addClickIds(new int[] {
                                                                    R.id.schedule_doctor_cancle,
                                                                    R.id.ll_department_tel
                                                            })
                                                            .setOnViewClickListener((
                                                                       viewHolder,
                                                                       view,
                                                                       dialog
                                                               ) -> {
                                                                switch (view.getId()) {
                                                                    case R.id.ll_department_tel:
                                                                        // 快速拨号。
                                                                        callPhoneNumber =
                                                                                ((ScheduleDialog) dialog).getPhoneNumber();
                                                                        // Below API 23, permissions are granted at install,
                                                                        // so the number is dialled at once; from 23 on, a
                                                                        // missing CALL_PHONE grant leads to a runtime
                                                                        // request with code 123.
                                                                        if (Build.VERSION.SDK_INT >= 23) {
                                                                            if (ContextCompat.checkSelfPermission(
                                                                                    context,
                                                                                    Manifest.permission.CALL_PHONE
                                                                            ) != PackageManager.PERMISSION_GRANTED) {
                                                                                requestPermissions(
                                                                                        new String[] {
                                                                                                Manifest.permission.CALL_PHONE
                                                                                        },
                                                                                        123
                                                                                );
                                                                            } else {
                                                                                callPhone(callPhoneNumber);
                                                                            }
                                                                        } else {
                                                                            callPhone(callPhoneNumber);
                                                                        }
                                                                        break;
                                                                    case R.id.schedule_doctor_cancle:
                                                                        dialog.dismiss();
                                                                        break;
                                                                }
                                                            })
                                                            .show();
        }
    }

    //拨号权限申请结果
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        switch (requestCode) {
            case 123:
                // grantResults can be empty if the request was interrupted, so the length is
                // checked before the first result is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone(callPhoneNumber);
                } else {
                    Toast.makeText(
                            context,
                            "CALL_PHONE Denied",
                            Toast.LENGTH_SHORT
                    )
                            .show();
                }
                break;
            default:
                // Request codes other than 123 are passed to the superclass.
                super.onRequestPermissionsResult(
                        requestCode,
                        permissions,
                        grantResults
                );
        }
    }


    /**
     * Calendar years between now and the parsed birthday, less one before this year's birthday.
     */
    private int calcAge(String birthday) {
        // For someone born in year B and today in year B+30, the result is 30 from their birthday
        // on and 29 before it; Calendar months are zero-based on both sides, so comparing them
        // directly is consistent.
        Calendar now = Calendar.getInstance();
        now.setTime(new Date(System.currentTimeMillis()));
        int nowYear = now.get(Calendar.YEAR);
        Calendar birth = Calendar.getInstance();
        birth.setTime(DateUtils.parseDate(birthday));
        int birthYear = birth.get(Calendar.YEAR);
        int age = nowYear - birthYear;
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /**
     * Only "1" and "2" are mapped; any other value, null included, gives an empty string.
     */
    private String genderText(String gender) {
        if ("1".equals(gender)) {
            return "男";
        } else if ("2".equals(gender)) {
            return "女";
        } else {
            return "";
        }
    }

    private String statusText(String status) {
        return statusMap.get(status);
    }

    /**
     * 打开拨号界面
     */
    private void callPhone(String phoneNumber) {
        // A dial action with a tel: URI opens the dialer with the number filled in; the user still
        // places the call there.
        Intent intent = new Intent();
        // 指定intent的action为拨号
        intent.setAction("android.intent.action.DIAL");
        String mobile = phoneNumber;
        // 设置拨打的号码
        intent.setData(Uri.parse("tel:" + mobile));
        // 开启拨号的界面
        context.startActivity(intent);
    }

}
