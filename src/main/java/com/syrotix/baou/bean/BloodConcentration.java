/*
 * Holds one blood-concentration test record as exchanged in JSON through Gson, tying a test to a
 * prescription, a patient and a "common" entry with its low and high bounds. Every field is
 * reached through a plain getter and setter pair, and none of them validates or converts a value.
 * Time values stay the strings they arrive as, and toString dumps every field for logging.
 */
package com.syrotix.baou.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

public class BloodConcentration implements Serializable {

    @SerializedName("blood_concentration_id")
    private Integer bloodConcentrationId;
    @SerializedName("prescription_id")
    private Integer prescriptionId;
    @SerializedName("patient_id")
    private Integer patientId;
    @SerializedName("common_id")
    private Integer commonId;
    @SerializedName("common_name")
    private String commonName;
    /**
     * The bounds are BigDecimal so decimal values keep their exact digits through parsing; compare
     * them with compareTo, since BigDecimal.equals also compares scale (1.0 versus 1.00 are
     * unequal).
     */
    @SerializedName("blood_concentration_high")
    private BigDecimal bloodConcentrationHigh;
    @SerializedName("blood_concentration_low")
    private BigDecimal bloodConcentrationLow;

    private String result;
    private Integer unit;
    /**
     * The four time fields are kept as raw strings, with no parsing or time-zone handling here;
     * any formatting or comparison must be done by the caller.
     */
    @SerializedName("test_time")
    private String testTime;
    @SerializedName("result_time")
    private String resultTime;
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("update_time")
    private String updateTime;

    public Integer getBloodConcentrationId() {
        return bloodConcentrationId;
    }

    public void setBloodConcentrationId(Integer bloodConcentrationId) {
        this.bloodConcentrationId = bloodConcentrationId;
    }

    public Integer getPrescriptionId() {
        return prescriptionId;
    }

    public void setPrescriptionId(Integer prescriptionId) {
        this.prescriptionId = prescriptionId;
    }

    public Integer getPatientId() {
        return patientId;
    }

    public void setPatientId(Integer patientId) {
        this.patientId = patientId;
    }

    public Integer getCommonId() {
        return commonId;
    }

    public void setCommonId(Integer commonId) {
        this.commonId = commonId;
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public BigDecimal getBloodConcentrationLow() {
        return bloodConcentrationLow;
    }

    public void setBloodConcentrationLow(BigDecimal bloodConcentrationLow) {
        this.bloodConcentrationLow = bloodConcentrationLow;
    }


    /**
     * The getters and setters for the high bound follow those for the low bound, the reverse of
     * the field order; this has no effect on serialization.
     */
    public BigDecimal getBloodConcentrationHigh() {
        return bloodConcentrationHigh;
    }

    public void setBloodConcentrationHigh(BigDecimal bloodConcentrationHigh) {
        this.bloodConcentrationHigh = bloodConcentrationHigh;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public Integer getUnit() {
        return unit;
    }

    public void setUnit(Integer unit) {
        this.unit = unit;
    }

    public String getTestTime() {
        return testTime;
    }

    public void setTestTime(String testTime) {
        this.testTime = testTime;
    }

    public String getResultTime() {
        return resultTime;
    }

    public void setResultTime(String resultTime) {
        this.resultTime = resultTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Labels the bounds with their JSON-style names and prints low before high; string fields
        // such as commonName and result are single-quoted, while the time strings are printed
        // unquoted.
        return "BloodConcentration{" +
                "bloodConcentrationId=" + bloodConcentrationId +
                ", prescriptionId=" + prescriptionId +
                ", patientId=" + patientId +
                ", commonId=" + commonId +
                ", commonName='" + commonName + '\'' +
                ", blood_concentration_low=" + bloodConcentrationLow +
                ", blood_concentration_high=" + bloodConcentrationHigh +
                ", result='" + result + '\'' +
                ", unit=" + unit +
                ", testTime=" + testTime +
                ", resultTime=" + resultTime +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }
}
