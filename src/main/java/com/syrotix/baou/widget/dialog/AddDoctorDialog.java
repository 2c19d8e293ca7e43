/*
 * Lets the user pick a hospital and then one of its doctors from two lists, and exposes the chosen
 * doctor's id and a label made of the hospital and doctor names. Hospitals are pushed in through
 * setHospitals after setupViews has created both adapters. Tapping a hospital highlights it and
 * asks ApplyApi for that hospital's doctors, and the reply fills the doctor list. Tapping a doctor
 * highlights it, records its name and id, and builds the label that getSelectedText returns.
 * hasSelection ties the two together: every hospital tap clears it and a doctor tap sets it.
 */
package com.syrotix.baou.widget.dialog;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.AddHospitalAdapter;
import com.syrotix.baou.adapter.base.AddDoctorAdapter;
import com.syrotix.baou.bean.Doctor;
import com.syrotix.baou.bean.DoctorBean;
import com.syrotix.baou.bean.HospitalDataList;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.DoctorResponse;
import com.syrotix.baou.module.home.eeg.api.ApplyApi;
import com.syrotix.baou.widget.dialog.base.PDialog;

import java.util.ArrayList;
import java.util.List;

import neu.common.wrapper.http.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddDoctorDialog extends PDialog {
    private AddHospitalAdapter hospitalAdapter;
    private RecyclerView hospitalList;
    private RecyclerView doctorList;
    private AddDoctorAdapter doctorAdapter;
    private List<Doctor> doctors = new ArrayList<>();
    /**
     * The identity of this list marks the newest hospital request, because responses compare it by
     * reference, not by contents.
     */
    private List<DoctorBean> doctorBeans;
    private String hospitalName;
    private String doctorName;
    /**
     * Id of the doctor tapped last; a hospital tap does not clear it.
     */
    private Integer doctorId;
    /**
     * Rebuilt on each doctor tap as hospital name, a space, then doctor name; null until the first
     * doctor tap.
     */
    private StringBuilder selectionText;
    private boolean hasSelection;

    /**
     * Needs setupViews to have run, since hospitalAdapter is created there.
     */
    public void setHospitals(List<HospitalDataList> hospitals) {
        hospitalAdapter.replaceAll(hospitals);
    }

    @Override
    protected void setupViews(View view) {
        hasSelection = false;
        hospitalList = getViewHelper().findView(R.id.hospital_list);
        doctorList = getViewHelper().findView(R.id.doctor_list);
        hospitalList.setLayoutManager(new LinearLayoutManager(getContext()));
        doctorList.setLayoutManager(new LinearLayoutManager(getContext()));
        hospitalAdapter = new AddHospitalAdapter(getContext(), null, R.layout.item_add_record);
        doctorAdapter = new AddDoctorAdapter(getContext(), null, R.layout.item_add_doctor);
        hospitalAdapter.setOnItemClickListener(((holder, position, item) -> {
            // Until a doctor is tapped in the new list, getSelectedText returns an empty string.
            hasSelection = false;
            // Each tap gets a fresh list, which the callback below captures. Tapping hospital A
            // and then B replaces doctorBeans with B's list, so only B's reply reaches the doctor
            // list.
            final List<DoctorBean> requestBeans = new ArrayList<>();
            doctorBeans = requestBeans;
            hospitalName = hospitalAdapter.getData().get(position).getHospital().getHospitalName();
            for (int i = 0; i < hospitalAdapter.getDataCount2(); i++) {
                hospitalAdapter.getData().get(i).setSelected(i == position);
            }
            ApiClient.with(getContext()).create(ApplyApi.class)
                    .getDoctors(item.getHospital().getHospitalId(), 0, 1000).enqueue(new Callback<ApiResponse<DoctorResponse>>() {
                @Override
                public void onResponse(@NonNull Call<ApiResponse<DoctorResponse>> call, @NonNull Response<ApiResponse<DoctorResponse>> response) {
                    // A response for a hospital that is no longer the latest tap is ignored.
                    if (doctorBeans != requestBeans) {
                        return;
                    }
                    // With no body the toast is shown, but doctorBeans is still this tap's empty
                    // list, so the doctor list below is cleared.
                    if (response.body() == null) {
                        ToastUtils.showError("网络连接失败，请连接网络");
                    } else if (response.body().getCode() == 200) {
                        // The rows are kept in doctors, and each one is wrapped unselected into
                        // this tap's list.
                        doctors = response.body().getData().getRows();
                        for (Doctor doctor : doctors) {
                            doctorBeans.add(new DoctorBean(doctor, false));
                        }
                    } else {
                        // Any code other than 200 ends with an empty doctor list, the same visible
                        // result as a missing body but without the toast.
                        doctorBeans = new ArrayList<>();
                    }
                    doctorAdapter.replaceAll(doctorBeans);
                }

                @Override
                public void onFailure(@NonNull Call<ApiResponse<DoctorResponse>> call, @NonNull Throwable t) {
                    ToastUtils.showNormal(t.getMessage());
                }

            });
            // Runs right after the request is queued, so the hospital highlight moves before the
            // doctors arrive.
            hospitalAdapter.notifyDataSetChanged();
        })
        );

        doctorAdapter.setOnItemClickListener(((holder, position, item) -> {
            selectionText = new StringBuilder();
            // Marks only the tapped doctor selected. The name, id and hasSelection assignments
            // read the tapped row, so they end the same whatever the loop index.
            for (int i = 0; i < doctorAdapter.getDataCount2(); i++) {
                doctorAdapter.getData().get(i).setSelected(i == position);
                doctorName = doctorAdapter.getData().get(position).getDoctor().getUserName();
                doctorId = doctorAdapter.getData().get(position).getDoctor().getDoctorId();
                hasSelection = true;
            }
            // If no hospital has been tapped yet, the label uses the first hospital in the list.
            if (hospitalName == null) {
                hospitalName = hospitalAdapter.getData().get(0).getHospital().getHospitalName();
            }
            selectionText.append(hospitalName).append(" ").append(doctorName);
            doctorAdapter.notifyDataSetChanged();
        }));
        hospitalList.setAdapter(hospitalAdapter);
        doctorList.setAdapter(doctorAdapter);
        super.setupViews(view);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_add_doctor_dialog;
    }

    /**
     * Returns the label only after a doctor tap since the last hospital tap; otherwise it returns
     * an empty string, never null.
     */
    public String getSelectedText() {
        return selectionText != null && hasSelection ? selectionText.toString() : "";
    }

    /**
     * May be null before any doctor tap.
     */
    public Integer getSelectedDoctorId() {
        return doctorId;
    }

    public static class Factory extends PDialog.PDialogBuilder {

        public Factory(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        protected PDialog createDialog() {
            return newDialog();
        }

        protected AddDoctorDialog newDialog() {
            return new AddDoctorDialog();
        }

    }

    public static class Builder extends Factory {
        public Builder(FragmentManager fragmentManager) { super(fragmentManager); }
    }
}
