/*
 * Gson record of an offer at a hospital, holding the id from detection_map_id, the hospital name,
 * a closed flag, fee texts and their name, a price and a reservation phone. It is Serializable, so
 * it can be passed whole as an extra.
 */
package com.syrotix.baou.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Organization implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The id is an Integer, so it stays null when the key is missing, unlike isClose, which falls
     * to 0.
     */
    @SerializedName("detection_map_id")
    private Integer detectionMapId;
    @SerializedName("hospital_name")
    private String hospitalName;
    /**
     * The flag is an int, not a boolean, so it keeps the server's numeric value as sent.
     */
    @SerializedName("is_close")
    private int isClose;
    /**
     * Fees are strings, so they reach the screen as sent, with no rounding or currency handling.
     */
    @SerializedName("detection_fee")
    private String detectionFee;
    @SerializedName("observation_fee")
    private String observationFee;
    @SerializedName("observation_fee_name")
    private String observationFeeName;
    /**
     * The price has no SerializedName, so Gson reads it from a key named price.
     */
    private String price;
    @SerializedName("reservation_phone")
    private String reservationPhone;

    public Integer getDetectionMapId() {
        return detectionMapId;
    }

    public void setDetectionMapId(Integer detectionMapId) {
        this.detectionMapId = detectionMapId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public int getIsClose() {
        return isClose;
    }

    public void setIsClose(int isClose) {
        this.isClose = isClose;
    }

    public String getDetectionFee() {
        return detectionFee;
    }

    public void setDetectionFee(String detectionFee) {
        this.detectionFee = detectionFee;
    }

    public String getObservationFee() {
        return observationFee;
    }

    public void setObservationFee(String observationFee) {
        this.observationFee = observationFee;
    }

    public String getObservationFeeName() {
        return observationFeeName;
    }

    public void setObservationFeeName(String observationFeeName) {
        this.observationFeeName = observationFeeName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getReservationPhone() {
        return reservationPhone;
    }

    public void setReservationPhone(String reservationPhone) {
        this.reservationPhone = reservationPhone;
    }
}
