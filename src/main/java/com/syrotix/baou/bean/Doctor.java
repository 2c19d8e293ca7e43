/*
 * Gson record of a doctor, with an id and a user name read from the doctor_id and user_name keys.
 */
package com.syrotix.baou.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Doctor implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The id is an Integer, not an int, so it stays null when the key is missing instead of
     * reading 0.
     */
    @SerializedName("doctor_id")
    private Integer doctorId;
    @SerializedName("user_name")
    private String userName;

    public Integer getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(Integer doctorId) {
        this.doctorId = doctorId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
