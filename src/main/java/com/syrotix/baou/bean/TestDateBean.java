/*
 * Holds one day's bookable entry for a detection item at a hospital, filled from JSON by Gson
 * through the SerializedName keys. It has no logic, only boxed fields with getters and setters, so
 * any key missing from the JSON leaves its field null. It implements Serializable, so instances
 * can go through Java serialization as a whole.
 */
package com.syrotix.baou.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 检测当天可用于预约的检测项目的bean
 */
public class TestDateBean implements Serializable {


    /**
     * Fixed stream version; changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 7815825524831850546L;
    /**
     * The JSON key create_time maps to createtime, and the accessors follow the field name, not
     * the key. The value stays a raw String with no date parsing.
     */
    @SerializedName("create_time")
    private String createtime;
    @SerializedName("update_time")
    private String updatetime;
    /**
     * Same JSON key as TestTimeBean's detectionDayId, so the two beans can be matched on it.
     */
    @SerializedName("detection_day_id")
    private Integer detectionDayId;
    @SerializedName("detection_id")
    private Integer detectionId;
    @SerializedName("detection_name")
    private String detectionName;
    @SerializedName("hospital_id")
    private Integer hospitalId;
    @SerializedName("detection_day")
    private String detectionDay;
    /**
     * Boxed Integer: null when the key is absent, so unboxing without a check throws
     * NullPointerException.
     */
    @SerializedName("day_of_week")
    private Integer dayOfWeek;
    /**
     * reservedNumber and maxCount are both nullable, so compare them only after checking each for
     * null.
     */
    @SerializedName("reserved_number")
    private Integer reservedNumber;
    @SerializedName("max_count")
    private Integer maxCount;
    /**
     * Kept as the raw JSON number rather than a boolean; callers must compare its value
     * themselves.
     */
    @SerializedName("is_close")
    private Integer isClose;

    public Integer getDetectionDayId() {
        return detectionDayId;
    }

    public void setDetectionDayId(Integer detectionDayId) {
        this.detectionDayId = detectionDayId;
    }

    public Integer getDetectionId() {
        return detectionId;
    }

    public void setDetectionId(Integer detectionId) {
        this.detectionId = detectionId;
    }

    public String getDetectionName() {
        return detectionName;
    }

    public void setDetectionName(String detectionName) {
        this.detectionName = detectionName;
    }

    public Integer getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(Integer hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getDetectionDay() {
        return detectionDay;
    }

    public void setDetectionDay(String detectionDay) {
        this.detectionDay = detectionDay;
    }

    public Integer getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(Integer dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public Integer getReservedNumber() {
        return reservedNumber;
    }

    public void setReservedNumber(Integer reservedNumber) {
        this.reservedNumber = reservedNumber;
    }

    public Integer getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(Integer maxCount) {
        this.maxCount = maxCount;
    }

    public Integer getIsClose() {
        return isClose;
    }

    public void setIsClose(Integer isClose) {
        this.isClose = isClose;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
