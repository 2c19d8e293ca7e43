/*
 * Describes one inspection item as read from JSON: its id, its name, the low and high bounds of
 * its blood concentration, and its unit. It uses the same JSON keys for these values as
 * BloodConcentration does, so one payload shape can feed either class. Values are stored without
 * checks.
 */
package com.syrotix.baou.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

public class InspectionCommonBean implements Serializable {

    @SerializedName("common_id")
    private Integer commonId;
    @SerializedName("common_name")
    private String commonName;
    /**
     * BigDecimal keeps the decimal bounds exact; nothing checks that low is at most high, and
     * either one may be null.
     */
    @SerializedName("blood_concentration_low")
    private BigDecimal bloodConcentrationLow;
    @SerializedName("blood_concentration_high")
    private BigDecimal bloodConcentrationHigh;

    private Integer unit;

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

    public Integer getUnit() {
        return unit;
    }

    public void setUnit(Integer unit) {
        this.unit = unit;
    }

    public BigDecimal getBloodConcentrationLow() {
        return bloodConcentrationLow;
    }

    public void setBloodConcentrationLow(BigDecimal bloodConcentrationLow) {
        this.bloodConcentrationLow = bloodConcentrationLow;
    }

    public BigDecimal getBloodConcentrationHigh() {
        return bloodConcentrationHigh;
    }

    public void setBloodConcentrationHigh(BigDecimal bloodConcentrationHigh) {
        this.bloodConcentrationHigh = bloodConcentrationHigh;
    }

    @Override
    public String toString() {
        // Only commonName is quoted; the bounds print through BigDecimal.toString, which can use
        // exponent notation for some scales.
        return "InspectionCommonBean{" +
                "commonId=" + commonId +
                ", commonName='" + commonName + '\'' +
                ", bloodConcentrationLow=" + bloodConcentrationLow +
                ", bloodConcentrationHigh=" + bloodConcentrationHigh +
                ", unit=" + unit +
                '}';
    }
}
