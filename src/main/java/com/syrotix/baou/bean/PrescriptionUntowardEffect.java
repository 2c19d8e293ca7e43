/*
 * Carries one adverse-reaction record linked to a prescription and a patient. It holds the date,
 * time slot, duration, rash flag, reaction type id and name, file count, create and update
 * timestamps, and a version. Gson maps snake_case keys through @SerializedName; date, text and
 * version have no annotation and use their Java names as keys. Unlike the morbidity beans, setters
 * store strings exactly as given, with no trimming. PrescriptionUntowardEffectDTO wraps an
 * instance together with its type-link and file-link rows.
 */
package com.syrotix.baou.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 不良反应信息表（PrescriptionUntowardEffect）
 */

public class PrescriptionUntowardEffect implements Serializable {
    /**
     * Fixed so that Java-serialized instances stay compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = -9081270422432157737L;
    /**
     * 主键id
     */
    @SerializedName(value = "prescription_untoward_effect_id")
    private Integer prescriptionUntowardEffectId;
    /**
     * 关联用药处方id
     */
    @SerializedName(value = "prescription_id")
    private Integer prescriptionId;
    /**
     * 关联患者id
     */
    @SerializedName(value = "patient_id")
    private Integer patientId;
    /**
     * 关联处方单号
     */
    @SerializedName(value = "prescription_number")
    private String prescriptionNumber;
    /**
     * 日期
     */
    private String date;
    /**
     * 具体时间段
     */
    @SerializedName(value = "time_slot")
    private String timeSlot;
    /**
     * 持续时间
     */
    @SerializedName(value = "continue_time")
    private BigDecimal continueTime;
    /**
     * 是否有皮疹
     */
    @SerializedName(value = "is_rash")
    private Integer isRash;
    /**
     * 其他描述
     */
    private String text;
    /**
     * 不良反应类型
     */
    @SerializedName(value = "untoward_effect_type")
    private Long untowardEffectType;
    /**
     * 不良反应名称
     */
    @SerializedName(value = "untoward_effect_type_name")
    private String untowardEffectTypeName;
    /**
     * 相关文件个数
     */
    @SerializedName(value = "file_count")
    private Integer fileCount;
    /**
     * 创建时间
     */
    @SerializedName(value = "create_time")
    private String createTime;
    /**
     * 更新时间
     */
    @SerializedName(value = "update_time")
    private String updateTime;
    /**
     * 版本号
     */
    private Integer version;

    public Integer getPrescriptionUntowardEffectId() {
        return prescriptionUntowardEffectId;
    }

    public void setPrescriptionUntowardEffectId(Integer prescriptionUntowardEffectId) {
        this.prescriptionUntowardEffectId = prescriptionUntowardEffectId;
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

    public String getPrescriptionNumber() {
        return prescriptionNumber;
    }

    public void setPrescriptionNumber(String prescriptionNumber) {
        this.prescriptionNumber = prescriptionNumber;
    }

    /**
     * Date is kept as a raw string; no format is parsed or checked here.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * timeSlot is also a plain string and is not validated against date.
     */
    public String getTimeSlot() {
        return timeSlot;
    }

    public void setTimeSlot(String timeSlot) {
        this.timeSlot = timeSlot;
    }

    /**
     * BigDecimal keeps the duration exactly as the JSON number reads, so 1.1 stays 1.1 with no
     * binary rounding. It is null when the key is absent.
     */
    public BigDecimal getContinueTime() {
        return continueTime;
    }

    public void setContinueTime(BigDecimal continueTime) {
        this.continueTime = continueTime;
    }

    /**
     * Boxed Integer flag with no range check, so null means the key was absent. Unboxing null into
     * an int throws NullPointerException.
     */
    public Integer getIsRash() {
        return isRash;
    }

    public void setIsRash(Integer isRash) {
        this.isRash = isRash;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Dictionary id of the reaction type. It is stored independently of untowardEffectTypeName, so
     * keeping the two in step is the caller's job.
     */
    public Long getUntowardEffectType() {
        return untowardEffectType;
    }

    public void setUntowardEffectType(Long untowardEffectType) {
        this.untowardEffectType = untowardEffectType;
    }

    public String getUntowardEffectTypeName() {
        return untowardEffectTypeName;
    }

    public void setUntowardEffectTypeName(String untowardEffectTypeName) {
        this.untowardEffectTypeName = untowardEffectTypeName;
    }

    /**
     * Taken as received. Nothing here recounts it from the DTO's file map list.
     */
    public Integer getFileCount() {
        return fileCount;
    }

    public void setFileCount(Integer fileCount) {
        this.fileCount = fileCount;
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

    /**
     * Plain Integer with JSON key "version". This class never increments or compares it.
     */
    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Strings appear in single quotes, while numbers, BigDecimal and null Integers print bare,
        // e.g. continueTime=1.5, fileCount=null.
        return "PrescriptionUntowardEffect{" +
                "prescriptionUntowardEffectId=" + prescriptionUntowardEffectId +
                ", prescriptionId=" + prescriptionId +
                ", patientId=" + patientId +
                ", prescriptionNumber='" + prescriptionNumber + '\'' +
                ", date='" + date + '\'' +
                ", timeSlot='" + timeSlot + '\'' +
                ", continueTime=" + continueTime +
                ", untowardEffectType=" + untowardEffectType +
                ", untowardEffectTypeName='" + untowardEffectTypeName + '\'' +
                ", text='" + text + '\'' +
                ", fileCount=" + fileCount +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", version=" + version +
                '}';
    }
}
