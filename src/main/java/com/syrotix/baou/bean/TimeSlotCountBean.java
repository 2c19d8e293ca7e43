/*
 * Maps a JSON object whose keys are the strings "1" to "8" onto eight Integer fields, one per time
 * slot, through Gson's SerializedName. Unlike the other beans here it is not Serializable.
 */
package com.syrotix.baou.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 各个时间段的可预约数量
 */

public class TimeSlotCountBean {

    /**
     * Numeric key strings are taken literally. A key absent from the JSON leaves its field null,
     * and Gson ignores keys such as "9" that match no field. Adding a slot therefore needs a new
     * field with its own annotation.
     */
    @SerializedName("1")
    private Integer timeSlotOne;
    @SerializedName("2")
    private Integer timeSlotTwo;
    @SerializedName("3")
    private Integer timeSlotThree;
    @SerializedName("4")
    private Integer timeSlotFour;
    @SerializedName("5")
    private Integer timeSlotFive;
    @SerializedName("6")
    private Integer timeSlotSix;
    @SerializedName("7")
    private Integer timeSlotSeven;
    @SerializedName("8")
    private Integer timeSlotEight;

    /**
     * Each getter may return null, so unbox only after checking.
     */
    public Integer getTimeSlotOne() {
        return timeSlotOne;
    }

    public void setTimeSlotOne(Integer timeSlotOne) {
        this.timeSlotOne = timeSlotOne;
    }

    public Integer getTimeSlotTwo() {
        return timeSlotTwo;
    }

    public void setTimeSlotTwo(Integer timeSlotTwo) {
        this.timeSlotTwo = timeSlotTwo;
    }

    public Integer getTimeSlotThree() {
        return timeSlotThree;
    }

    public void setTimeSlotThree(Integer timeSlotThree) {
        this.timeSlotThree = timeSlotThree;
    }

    public Integer getTimeSlotFour() {
        return timeSlotFour;
    }

    public void setTimeSlotFour(Integer timeSlotFour) {
        this.timeSlotFour = timeSlotFour;
    }

    public Integer getTimeSlotFive() {
        return timeSlotFive;
    }

    public void setTimeSlotFive(Integer timeSlotFive) {
        this.timeSlotFive = timeSlotFive;
    }

    public Integer getTimeSlotSix() {
        return timeSlotSix;
    }

    public void setTimeSlotSix(Integer timeSlotSix) {
        this.timeSlotSix = timeSlotSix;
    }

    public Integer getTimeSlotSeven() {
        return timeSlotSeven;
    }

    public void setTimeSlotSeven(Integer timeSlotSeven) {
        this.timeSlotSeven = timeSlotSeven;
    }

    public Integer getTimeSlotEight() {
        return timeSlotEight;
    }

    public void setTimeSlotEight(Integer timeSlotEight) {
        this.timeSlotEight = timeSlotEight;
    }
}
