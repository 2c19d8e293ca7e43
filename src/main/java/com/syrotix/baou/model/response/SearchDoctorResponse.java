/*
 * Gson wrapper that reads the "doctor_ext" object into DoctorExtResponse.DoctorExt; the field is
 * null when that key is absent.
 */
package com.syrotix.baou.model.response;

import com.google.gson.annotations.SerializedName;

public class SearchDoctorResponse {
    @SerializedName("doctor_ext")
    private DoctorExtResponse.DoctorExt doctorExt;

    public DoctorExtResponse.DoctorExt getDoctorExt() {
        return doctorExt;
    }

    public void setDoctorExt(DoctorExtResponse.DoctorExt doctorExt) {
        this.doctorExt = doctorExt;
    }
}
