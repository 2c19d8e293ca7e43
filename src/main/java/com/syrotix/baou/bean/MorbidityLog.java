/*
 * Holds one recorded morbidity event from JSON: ids, a type code, the event type's id and name, a
 * correctness marker, when it happened, how long it lasted in seconds, the status during and after
 * it, and where it happened. Everything is a plain getter and setter pair except the duration
 * getter, which turns a null value into 0. The class is Serializable and has no toString.
 */
package com.syrotix.baou.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MorbidityLog implements Serializable {

    @SerializedName("morbidity_id")
    private Integer morbidityId;
    @SerializedName("patient_id")
    private Integer patientId;
    private Integer type;
    @SerializedName("morbidity_type")
    private Long morbidityType;
    /**
     * isCorrect is kept as a String, so callers compare text rather than a boolean.
     */
    @SerializedName("is_correct")
    private String isCorrect;
    @SerializedName("morbidity_type_name")
    private String morbidityTypeName;
    @SerializedName("morbidity_time")
    private String morbidityTime;
    /**
     * Stays null when "continue_second" is missing from the JSON, until getContinueSecond is
     * called.
     */
    @SerializedName("continue_second")
    private Integer continueSecond;
    /**
     * atStatus and afterStatus are held as plain strings, whatever format the server sends.
     */
    @SerializedName("at_status")
    private String atStatus;
    @SerializedName("after_status")
    private String afterStatus;

    /**
     * Primitive doubles default to 0.0, so a log without coordinates reads as 0.0, 0.0 instead of
     * null.
     */
    private double longitude;
    private double latitude;
    private String address;

    public String getIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(String isCorrect) {
        this.isCorrect = isCorrect;
    }

    public Integer getMorbidityId() {
        return morbidityId;
    }

    public void setMorbidityId(Integer morbidityId) {
        this.morbidityId = morbidityId;
    }

    public Integer getPatientId() {
        return patientId;
    }

    public void setPatientId(Integer patientId) {
        this.patientId = patientId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getMorbidityType() {
        return morbidityType;
    }

    public void setMorbidityType(Long morbidityType) {
        this.morbidityType = morbidityType;
    }

    public String getMorbidityTypeName() {
        return morbidityTypeName;
    }

    public void setMorbidityTypeName(String morbidityTypeName) {
        this.morbidityTypeName = morbidityTypeName;
    }

    public String getMorbidityTime() {
        return morbidityTime;
    }

    public void setMorbidityTime(String morbidityTime) {
        this.morbidityTime = morbidityTime;
    }

    public Integer getContinueSecond() {
        // Writes 0 back into the field, not only into the result; after one call a log that
        // arrived without "continue_second" holds 0, and serializing it again emits 0 instead of
        // omitting the key.
        if (continueSecond == null) {
            continueSecond = 0;
        }
        return continueSecond;
    }

    public void setContinueSecond(Integer continueSecond) {
        this.continueSecond = continueSecond;
    }

    public String getAtStatus() {
        return atStatus;
    }

    public void setAtStatus(String atStatus) {
        this.atStatus = atStatus;
    }

    public String getAfterStatus() {
        return afterStatus;
    }

    public void setAfterStatus(String afterStatus) {
        this.afterStatus = afterStatus;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
