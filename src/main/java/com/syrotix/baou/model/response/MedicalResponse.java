/*
 * Holds one medicine record read from JSON by Gson, with each annotated field taking its value
 * from the snake_case key named in its annotation, plus a selection flag kept alongside the
 * record. Callers read and change every value through plain getter and setter pairs, and none of
 * them validates or transforms its input.
 */
package com.syrotix.baou.model.response;

import com.google.gson.annotations.SerializedName;

public class MedicalResponse {

    /**
     * 药品标识
     */
    @SerializedName(value = "medicines_id")
    private int medicinesId;

    /**
     * 药品名称
     */
    @SerializedName(value = "medicines_name")
    private String medicinesName;

    /**
     * 药品类别
     */
    @SerializedName(value = "medicines_type")
    private String medicinesType;

    /**
     * 药品批准文号
     */
    @SerializedName(value = "medicines_approval_number")
    private String medicinesApprovalNumber;

    /**
     * 药品剂型
     */
    @SerializedName(value = "medicines_dosage_form")
    private String medicinesDosageForm;

    /**
     * 用法用量
     */
    @SerializedName(value = "medicines_usage")
    private String medicinesUsage;

    /**
     * Has no annotation, so Gson matches it only to a key spelled isSelected; when that key is
     * absent it stays false, the boolean default.
     */
    private boolean isSelected;

    /**
     * Returns 0 when the JSON had no medicines_id, because the primitive int cannot hold null.
     */
    public int getMedicinesId() {
        return medicinesId;
    }

    public void setMedicinesId(int medicinesId) {
        this.medicinesId = medicinesId;
    }

    public String getMedicinesName() {
        return medicinesName;
    }

    public void setMedicinesName(String medicinesName) {
        this.medicinesName = medicinesName;
    }

    public String getMedicinesType() {
        return medicinesType;
    }

    public void setMedicinesType(String medicinesType) {
        this.medicinesType = medicinesType;
    }

    public String getMedicinesApprovalNumber() {
        return medicinesApprovalNumber;
    }

    public void setMedicinesApprovalNumber(String medicinesApprovalNumber) {
        this.medicinesApprovalNumber = medicinesApprovalNumber;
    }

    public String getMedicinesDosageForm() {
        return medicinesDosageForm;
    }

    public void setMedicinesDosageForm(String medicinesDosageForm) {
        this.medicinesDosageForm = medicinesDosageForm;
    }

    public String getMedicinesUsage() {
        return medicinesUsage;
    }

    public void setMedicinesUsage(String medicinesUsage) {
        this.medicinesUsage = medicinesUsage;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Pairs with isSelected() rather than a getIsSelected-style name, so both read and write the
     * same flag.
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
