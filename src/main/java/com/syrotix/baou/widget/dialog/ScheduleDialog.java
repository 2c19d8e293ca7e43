/*
 * Shows a doctor's profile and weekly visit schedule fetched over the network. setupViews binds
 * the header views and attaches an initially empty ScheduleAdapter to the list. loadSchedule then
 * requests the doctor's details by id. On a 200 code it fills in the name, hospital and
 * department, front-desk phone and round avatar, and replaces the adapter's rows. loadSchedule
 * writes to those views, so it needs setupViews to have run first. getPhone reads back whatever
 * the phone view shows.
 */
package com.syrotix.baou.widget.dialog;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.syrotix.baou.R;
import com.syrotix.baou.adapter.ScheduleAdapter;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.DoctorExtResponse;
import com.syrotix.baou.module.home.eeg.api.ApplyApi;
import com.syrotix.baou.widget.dialog.base.PDialog;

import java.util.ArrayList;
import java.util.List;

import neu.common.wrapper.http.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScheduleDialog extends PDialog {

    ImageView headImage;
    TextView doctorNameView;
    TextView belongView;
    TextView phoneView;
    RecyclerView scheduleList;

    DoctorExtResponse.DoctorExt doctorExt;
    List<DoctorExtResponse.VisitTimeList> visitTimes;

    ScheduleAdapter adapter;

    @SuppressLint("SetTextI18n")
    public void loadSchedule(String id) {
        // The request runs asynchronously and results are applied in the callback. Nothing changes
        // on screen if the body is missing, the code is not 200, or the dialog has no context by
        // the time the response arrives.
        ApiClient.getInstance(getContext()).create(ApplyApi.class)
                .getDoctorExtDetail(id)
                .enqueue(new Callback<ApiResponse<DoctorExtResponse>>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse<DoctorExtResponse>> call, @NonNull Response<ApiResponse<DoctorExtResponse>> response) {
                        visitTimes = new ArrayList<>();
                        if (response.body() != null && response.body().getCode() == 200 && getContext() != null) {
                            doctorExt = response.body().getData().getDoctorExt();
                            // An absent visit list and an empty one both take the placeholder
                            // path; otherwise the server's list is used as it is.
                            if (response.body().getData().getVisitTimeList() == null || response.body().getData().getVisitTimeList().size() == 0) {
                                // no schedule yet: one empty entry per day of the week
                                for (int i = 1; i <= 7; i++) {
                                    DoctorExtResponse.VisitTimeList visitTimeList = new DoctorExtResponse.VisitTimeList();
                                    visitTimeList.setDayOfWeek(i);
                                    visitTimes.add(visitTimeList);
                                }
                            } else {
                                visitTimes = response.body().getData().getVisitTimeList();
                            }
                            doctorNameView.setText(doctorExt.getUserName());
                            belongView.setText(doctorExt.getHospitalName() + " " + doctorExt.getDepartmentName());
                            // A null or empty phone shows a dash, so getPhone then returns "-"
                            // rather than an empty string.
                            if (response.body().getData().getDepartment().getFrontDeskPhone() == null || TextUtils.isEmpty(response.body().getData().getDepartment().getFrontDeskPhone())){
                                phoneView.setText("-");
                            }else {
                                phoneView.setText(response.body().getData().getDepartment().getFrontDeskPhone());
                            }

                            // The avatar address is built from the user's image file id. The
                            // placeholder shows while it loads, and the image is center-cropped
                            // and then cut to a circle.
                            Glide.with(getContext()).load("http://files.example/cloud/unify/common/file?file_id=" + response.body().getData().getUser().getImageFileId())
                                    .apply(new RequestOptions().centerCrop().placeholder(R.drawable.ic_doctor_head).transform(new CircleCrop()))
                                    .into(headImage);

                            // Rows are replaced in one step after the header fields are set, and
                            // visitTimes is a fresh list on every response.
                            adapter.replaceAll(visitTimes);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse<DoctorExtResponse>> call, @NonNull Throwable t) {
                        // A failure only shows the throwable's message as an error toast, and the
                        // views keep their previous contents.
                        ToastUtils.showError(t.getMessage());
                    }
                });
    }

    @Override
    protected void setupViews(View root) {
        headImage = getViewHelper().getView(R.id.iv_head);
        doctorNameView = getViewHelper().getView(R.id.schedule_doctor_name);
        belongView = getViewHelper().getView(R.id.schedule_doctor_belong);
        phoneView = getViewHelper().getView(R.id.tv_department_tel);
        scheduleList = getViewHelper().getView(R.id.schedule_list);

        scheduleList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with null data; rows arrive later through replaceAll in loadSchedule.
        adapter = new ScheduleAdapter(getContext(), null, R.layout.item_schedule_data);
        scheduleList.setAdapter(adapter);

        super.setupViews(root);
    }

     /**
      * Returns the text currently displayed, which is whatever the layout shows until a successful
      * response sets it.
      */
     public String getPhone(){
        return phoneView.getText().toString();
     }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_schedule_dialog;
    }

    /**
     * createDialog returns the concrete ScheduleDialog, which newDialog passes to the base
     * builder.
     */
    public static class Factory extends PDialog.PDialogBuilder {

        public Factory(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        protected PDialog newDialog() {
            return createDialog();
        }

        protected ScheduleDialog createDialog() {
            return new ScheduleDialog();
        }
    }
}
