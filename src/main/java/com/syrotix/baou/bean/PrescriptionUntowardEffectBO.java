/*
 * Wraps a list of PrescriptionUntowardEffectDTO under the JSON key dto_list, so several reactions
 * with their type and file links travel as one object.
 */
package com.syrotix.baou.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PrescriptionUntowardEffectBO implements Serializable {
    private static final long serialVersionUID = -8614066508663860963L;
    @SerializedName(value = "dto_list")
    private List<PrescriptionUntowardEffectDTO> dtoList;

    /**
     * Returns the stored list itself, or null when dto_list was absent.
     */
    public List<PrescriptionUntowardEffectDTO> getDtoList() {
        return dtoList;
    }

    public void setDtoList(List<PrescriptionUntowardEffectDTO> dtoList) {
        this.dtoList = dtoList;
    }
}
