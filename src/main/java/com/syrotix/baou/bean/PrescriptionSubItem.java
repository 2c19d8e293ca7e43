/*
 * Gson record of one drug line: the sub_id, the prescription_id and the drug_id, the drug name, a
 * numeric unit and three BigDecimal quantities named morning, afternoon and evening.
 */
package com.syrotix.baou.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

public class PrescriptionSubItem implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("sub_id")
    private Integer subId;
    /**
     * This id matches Prescription's prescription_id key, which ties the line to its header.
     */
    @SerializedName("prescription_id")
    private Integer prescriptionId;
    @SerializedName("drug_id")
    private Integer drugId;
    @SerializedName("drug_name")
    private String drugName;
    /**
     * The unit is a number, not a label; no mapping to text is held here.
     */
    private Integer unit;
    /**
     * BigDecimal keeps decimal quantities exact: 0.1 plus 0.2 gives 0.3, where double gives
     * 0.30000000000000004. Compare values with compareTo, since equals treats 1.0 and 1.00 as
     * different. A missing key leaves null, not zero.
     */
    private BigDecimal morning;
    private BigDecimal afternoon;
    private BigDecimal evening;

    public Integer getSubId() {
        return subId;
    }

    public void setSubId(Integer subId) {
        this.subId = subId;
    }

    public Integer getPrescriptionId() {
        return prescriptionId;
    }

    public void setPrescriptionId(Integer prescriptionId) {
        this.prescriptionId = prescriptionId;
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

    public Integer getUnit() {
        return unit;
    }

    public void setUnit(Integer unit) {
        this.unit = unit;
    }

    public BigDecimal getMorning() {
        return morning;
    }

    public void setMorning(BigDecimal morning) {
        this.morning = morning;
    }

    public BigDecimal getAfternoon() {
        return afternoon;
    }

    public void setAfternoon(BigDecimal afternoon) {
        this.afternoon = afternoon;
    }

    public BigDecimal getEvening() {
        return evening;
    }

    public void setEvening(BigDecimal evening) {
        this.evening = evening;
    }
}
