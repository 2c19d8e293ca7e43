/*
 * Describes one medication abnormality record from JSON: which prescription, patient, sub entry
 * and drug it belongs to, when it happened and in which time zone, how much was taken compared
 * with the advised amount, and its status, type, reason and influence. Each field is reached
 * through a plain getter and setter pair, with no conversion. The class is Serializable with a
 * fixed version id, and toString prints all fields.
 */
package com.syrotix.baou.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DrugAbnormalBean implements Serializable {
    /**
     * A fixed id keeps serialized instances compatible across compatible changes to the fields.
     */
    private static final long serialVersionUID = 4141846702596844120L;

    /**
     * Every id is a boxed Integer, so a key missing from the JSON leaves null rather than 0;
     * unboxing one into an int throws NullPointerException.
     */
    @SerializedName("abnormality_id")
    private Integer abnormalityId;

    @SerializedName("prescription_id")
    private Integer prescriptionId;

    @SerializedName("patient_id")
    private Integer patientId;

    @SerializedName("sub_id")
    private Integer subId;

    /**
     * drugId and drugName arrive as separate keys and are not kept in sync by this class.
     */
    @SerializedName("drug_id")
    private Integer drugId;
    @SerializedName("drug_name")
    private String drugName;
    /**
     * 服药时间
     */
    @SerializedName("abnormality_time")
    private String abnormalityTime;
    /**
     * 当前时区
     */
    @SerializedName("time_zone")
    private String timeZone;
    /**
     * actualUsage and adviceUsage are separate Integers; comparing them, as in actual 2 against
     * advised 1, is left to the caller, and either one can be null.
     */
    @SerializedName("actual_usage")
    private Integer actualUsage;
    @SerializedName("advice_usage")
    private Integer adviceUsage;
    private Integer unit;
    private String reason;
    /**
     * 是否异常
     */
    @SerializedName("is_abnormal")
    private Integer isAbnormal;
    /**
     * 异常类型
     */
    @SerializedName("abnormality_type")
    private Integer abnormalityType;
    /**
     * Creation and update times stay as raw strings, just as the abnormality time does.
     */
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("update_time")
    private String updateTime;

    private String influence;

    public Integer getAbnormalityId() {
        return abnormalityId;
    }

    public void setAbnormalityId(Integer abnormalityId) {
        this.abnormalityId = abnormalityId;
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

    public Integer getSubId() {
        return subId;
    }

    public void setSubId(Integer subId) {
        this.subId = subId;
    }

    public Integer getDrugId() {
        return drugId;
    }

    public void setDrugId(Integer drugId) {
        this.drugId = drugId;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    /**
     * The time zone is stored apart from abnormalityTime; nothing here combines the two into an
     * instant.
     */
    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getAbnormalityTime() {
        return abnormalityTime;
    }

    public void setAbnormalityTime(String abnormalityTime) {
        this.abnormalityTime = abnormalityTime;
    }

    public Integer getActualUsage() {
        return actualUsage;
    }

    public void setActualUsage(Integer actualUsage) {
        this.actualUsage = actualUsage;
    }

    public Integer getAdviceUsage() {
        return adviceUsage;
    }

    public void setAdviceUsage(Integer adviceUsage) {
        this.adviceUsage = adviceUsage;
    }

    public Integer getUnit() {
        return unit;
    }

    public void setUnit(Integer unit) {
        this.unit = unit;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Integer getIsAbnormal() {
        return isAbnormal;
    }

    public void setIsAbnormal(Integer isAbnormal) {
        this.isAbnormal = isAbnormal;
    }

    public Integer getAbnormalityType() {
        return abnormalityType;
    }

    public void setAbnormalityType(Integer abnormalityType) {
        this.abnormalityType = abnormalityType;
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

    public String getInfluence() {
        return influence;
    }

    public void setInfluence(String influence) {
        this.influence = influence;
    }

    @Override
    public String toString() {
        // Single-quotes the string fields except createTime and updateTime, which are printed
        // bare.
        return "DrugAbnormalBean{" +
                "abnormalityId=" + abnormalityId +
                ", prescriptionId=" + prescriptionId +
                ", patientId=" + patientId +
                ", subId=" + subId +
                ", drugId=" + drugId +
                ", drugName='" + drugName + '\'' +
                ", abnormalityTime='" + abnormalityTime + '\'' +
                ", timeZone='" + timeZone + '\'' +
                ", actualUsage=" + actualUsage +
                ", adviceUsage=" + adviceUsage +
                ", unit=" + unit +
                ", reason='" + reason + '\'' +
                ", isAbnormal=" + isAbnormal +
                ", abnormalityType=" + abnormalityType +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", influence='" + influence + '\'' +
                '}';
    }
}
