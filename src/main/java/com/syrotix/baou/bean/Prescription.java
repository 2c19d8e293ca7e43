/*
 * Gson record of a prescription header, with ids, a number, begin and end dates, a day count and
 * an update time. The static compareToDate works from two Date arguments and reads no field, so it
 * can count days for dates that are not yet stored.
 */
package com.syrotix.baou.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class Prescription implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("prescription_id")
    private Integer prescriptionId;
    @SerializedName("prescription_number")
    private String prescriptionNumber;
    @SerializedName("patient_id")
    private Integer patientId;
    /** java.sql.Date: sent and read as yyyy-MM-dd (GsonHolder), shown by String.valueOf as the same. */
    @SerializedName("begin_date")
    private java.sql.Date beginDate;
    @SerializedName("end_date")
    private java.sql.Date endDate;
    /**
     * The count is stored as sent; nothing here keeps it equal to compareToDate(beginDate,
     * endDate).
     */
    @SerializedName("day_count")
    private Integer dayCount;
    /**
     * Unlike the two dates, the update time stays a plain string.
     */
    @SerializedName("update_time")
    private String updateTime;

    public Integer getPrescriptionId() {
        return prescriptionId;
    }

    public void setPrescriptionId(Integer prescriptionId) {
        this.prescriptionId = prescriptionId;
    }

    public String getPrescriptionNumber() {
        return prescriptionNumber;
    }

    public void setPrescriptionNumber(String prescriptionNumber) {
        this.prescriptionNumber = prescriptionNumber;
    }

    public Integer getPatientId() {
        return patientId;
    }

    public void setPatientId(Integer patientId) {
        this.patientId = patientId;
    }

    public java.sql.Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(java.sql.Date beginDate) {
        this.beginDate = beginDate;
    }

    public java.sql.Date getEndDate() {
        return endDate;
    }

    public void setEndDate(java.sql.Date endDate) {
        this.endDate = endDate;
    }

    public Integer getDayCount() {
        return dayCount;
    }

    public void setDayCount(Integer dayCount) {
        this.dayCount = dayCount;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Calendar days from begin to end, counting both: the same day gives 1, the day before gives 2.
     */
    public static int compareToDate(Date begin, Date end) {
        // Calendar.getInstance uses the default time zone, so the midnight set below is local
        // midnight.
        Calendar from = Calendar.getInstance();
        from.setTime(begin);
        Calendar to = Calendar.getInstance();
        to.setTime(end);
        // Dropping the time of day from both dates makes a begin at 23:00 and an end at 01:00 the
        // next day count as 2 days: the difference truncates to 1, then 1 is added.
        for (Calendar c : new Calendar[]{from, to}) {
            // HOUR_OF_DAY, not HOUR, so a PM time also drops to midnight rather than to noon.
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        // Rounding absorbs the hour gained or lost at a daylight-saving change, since 23 hours is
        // about 0.96 of a day and rounds to 1. From day 1 to day 3 the difference is 2.0 days,
        // which gives 3. If begin falls after end, the result is 0 or less: day 3 to day 1 gives
        // -1.
        return (int) Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / (double) (24 * 60 * 60 * 1000)) + 1;
    }
}
