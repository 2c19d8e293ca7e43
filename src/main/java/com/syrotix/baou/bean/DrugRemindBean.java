/*
 * Plain holder for one reminder row: every field has a getter and a setter, and none is checked,
 * so values go in and come out exactly as stored. Dose, dates and times are kept as text, so any
 * parsing or format check falls to the code that writes or reads the table.
 */
package com.syrotix.baou.bean;

/**
 * A medication reminder, stored in the local "remind" table (not a server model).
 */
public class DrugRemindBean {
    /**
     * The id is an int, so an object built in memory and never given one reports 0.
     */
    private int id;
    private int priId;
    private String drugName;
    private String drugDose;
    private String unit;
    /**
     * The cycle type is kept as free text rather than an enum, so any value is accepted.
     */
    private String cycleType;
    private String startTime;
    private String endTime;
    /**
     * Times are one string; how several times are packed into it is up to the code that writes it.
     */
    private String times;
    private String remark;
    private String ring;
    /**
     * The creation time is text too, so it sorts by time only if every writer uses the same
     * fixed-width format.
     */
    private String createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPriId() {
        return priId;
    }

    public void setPriId(int priId) {
        this.priId = priId;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getDrugDose() {
        return drugDose;
    }

    public void setDrugDose(String drugDose) {
        this.drugDose = drugDose;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getCycleType() {
        return cycleType;
    }

    public void setCycleType(String cycleType) {
        this.cycleType = cycleType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRing() {
        return ring;
    }

    public void setRing(String ring) {
        this.ring = ring;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
