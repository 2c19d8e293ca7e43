/*
 * Receives attack statistics from JSON through Gson: the count, total, longest and average
 * duration, the longest, shortest and average interval, a list of high-frequency time slots and a
 * per-slot count object. Every number is a boxed Integer, so a key missing from the response
 * leaves null, and unboxing that null into an int throws NullPointerException. Unlike the
 * morbidity beans it is not Serializable, and no units are fixed here. The getters only return
 * what was parsed; nothing is computed from the other fields.
 */
package com.syrotix.baou.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StatisticListBean {

    /**
     * Number of attacks, not checked against the time-slot data below.
     */
    @SerializedName(value = "attack_count")
    private Integer attackCount;
    @SerializedName(value = "max_attack_continue_time")
    private Integer maxAttackContinueTime;
    /**
     * Read as received, not computed from the count and average.
     */
    @SerializedName(value = "attack_total_time")
    private Integer attackTotalTime;
    /**
     * Slot identifiers as integers. Their meaning and order are not interpreted here.
     */
    @SerializedName(value = "high_frequency_time_slots")
    private List<Integer> highFrequencyTimeSlots;
    @SerializedName(value = "max_attack_interval")
    private Integer maxAttackInterval;
    /**
     * Like every Integer here, this is null when the key is absent.
     */
    @SerializedName(value = "min_attack_interval")
    private Integer minAttackInterval;
    /**
     * Gson reads these fields as integers, so a fractional JSON value such as 12.5 fails parsing
     * instead of being rounded.
     */
    @SerializedName(value = "avg_attack_interval")
    private Integer avgAttackInterval;
    /**
     * Nested object that Gson builds through TimeSlotCountBean. It is null when time_slot_count is
     * missing.
     */
    @SerializedName(value = "time_slot_count")
    private TimeSlotCountBean timeSlotCount;
    /**
     * Declared last, though its getter and setter follow the same plain pattern as the rest.
     */
    @SerializedName(value = "avg_attack_continue_time")
    private Integer avgAttackContinueTime;

    public Integer getAttackCount() {
        return attackCount;
    }

    public void setAttackCount(Integer attackCount) {
        this.attackCount = attackCount;
    }

    public Integer getAttackTotalTime() {
        return attackTotalTime;
    }

    public void setAttackTotalTime(Integer attackTotalTime) {
        this.attackTotalTime = attackTotalTime;
    }

    public Integer getMaxAttackContinueTime() {
        return maxAttackContinueTime;
    }

    public void setMaxAttackContinueTime(Integer maxAttackContinueTime) {
        this.maxAttackContinueTime = maxAttackContinueTime;
    }

    public List<Integer> getHighFrequencyTimeSlots() {
        return highFrequencyTimeSlots;
    }

    public void setHighFrequencyTimeSlots(List<Integer> highFrequencyTimeSlots) {
        this.highFrequencyTimeSlots = highFrequencyTimeSlots;
    }

    public Integer getMaxAttackInterval() {
        return maxAttackInterval;
    }

    public void setMaxAttackInterval(Integer maxAttackInterval) {
        this.maxAttackInterval = maxAttackInterval;
    }

    public Integer getMinAttackInterval() {
        return minAttackInterval;
    }

    public void setMinAttackInterval(Integer minAttackInterval) {
        this.minAttackInterval = minAttackInterval;
    }

    public Integer getAvgAttackInterval() {
        return avgAttackInterval;
    }

    public void setAvgAttackInterval(Integer avgAttackInterval) {
        this.avgAttackInterval = avgAttackInterval;
    }

    public TimeSlotCountBean getTimeSlotCount() {
        return timeSlotCount;
    }

    public void setTimeSlotCount(TimeSlotCountBean timeSlotCount) {
        this.timeSlotCount = timeSlotCount;
    }

    public Integer getAvgAttackContinueTime() {
        return avgAttackContinueTime;
    }

    public void setAvgAttackContinueTime(Integer avgAttackContinueTime) {
        this.avgAttackContinueTime = avgAttackContinueTime;
    }
}
