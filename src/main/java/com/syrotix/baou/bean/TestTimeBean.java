/*
 * Holds the booking state of one time slot for a detection item on a given day, filled from JSON
 * by Gson. Like TestDateBean, it shares the detection_id, detection_day_id and day_of_week keys,
 * but here the timestamp keys are camelCase while the fields use underscores. It has only
 * accessors plus a toString that prints every field.
 */
package com.syrotix.baou.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 检测方向下各时间段的预约情况的bean
 */

public class TestTimeBean implements Serializable {

    /**
     * Fixed stream version; changing it breaks deserialization of previously serialized instances.
     */
    private static final long serialVersionUID = -8511488497146114835L;
    /**
     * Identifies this slot; detectionDayId below links it to the day-level record.
     */
    @SerializedName("day_detail_id")
    private Integer dayDetailId;
    @SerializedName("detection_id")
    private Integer detectionId;
    @SerializedName("detection_name")
    private String detectionName;
    @SerializedName("detection_day_id")
    private Integer detectionDayId;
    @SerializedName("day_of_week")
    private Integer dayOfWeek;
    @SerializedName("detection_day")
    private String detectionDay;
    /**
     * Slot time as the raw string from the JSON; no parsing or validation happens here.
     */
    @SerializedName("time")
    private String time;
    /**
     * Numeric flag kept as Integer; null when the key is missing, so check it before unboxing.
     */
    @SerializedName("is_reserved")
    private Integer isReserved;
    @SerializedName("is_close")
    private Integer isClose;
    /**
     * The JSON key is createTime while the field and its accessors are create_time; renaming
     * either side breaks the mapping.
     */
    @SerializedName("createTime")
    private String create_time;
    @SerializedName("updateTime")
    private String update_time;

    public Integer getDayDetailId() {
        return dayDetailId;
    }

    public void setDayDetailId(Integer dayDetailId) {
        this.dayDetailId = dayDetailId;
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

    public Integer getDetectionDayId() {
        return detectionDayId;
    }

    public void setDetectionDayId(Integer detectionDayId) {
        this.detectionDayId = detectionDayId;
    }

    public Integer getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(Integer dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getDetectionDay() {
        return detectionDay;
    }

    public void setDetectionDay(String detectionDay) {
        this.detectionDay = detectionDay;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Integer getIsReserved() {
        return isReserved;
    }

    public void setIsReserved(Integer isReserved) {
        this.isReserved = isReserved;
    }

    public Integer getIsClose() {
        return isClose;
    }

    public void setIsClose(Integer isClose) {
        this.isClose = isClose;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    @Override
    public String toString() {
        // Prints all eleven fields, with String values wrapped in single quotes. A null field
        // prints as the text null, and a null String shows as 'null'.
        return "TestTimeBean{" +
                "dayDetailId=" + dayDetailId +
                ", detectionId=" + detectionId +
                ", detectionName='" + detectionName + '\'' +
                ", detectionDayId=" + detectionDayId +
                ", dayOfWeek=" + dayOfWeek +
                ", detectionDay='" + detectionDay + '\'' +
                ", time='" + time + '\'' +
                ", isReserved=" + isReserved +
                ", isClose=" + isClose +
                ", create_time='" + create_time + '\'' +
                ", update_time='" + update_time + '\'' +
                '}';
    }
}
