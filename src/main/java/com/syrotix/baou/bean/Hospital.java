/*
 * Gson record of a hospital, with its id, name and city read from hospital_id, hospital_name and
 * city_name. It is Serializable, so it can be passed whole as an extra.
 */
package com.syrotix.baou.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Hospital implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The id is an Integer, so a reply without the key leaves it null instead of 0.
     */
    @SerializedName("hospital_id")
    private Integer hospitalId;
    @SerializedName("hospital_name")
    private String hospitalName;
    @SerializedName("city_name")
    private String cityName;

    public Integer getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(Integer hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
