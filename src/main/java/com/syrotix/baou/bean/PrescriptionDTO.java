/*
 * Groups one prescription with its drug lines and photo files, read from sub_item_list and
 * file_map_list, and adds a selected flag so a select list can mark it. The nested types are all
 * Serializable, so the whole group can be passed as one extra.
 */
package com.syrotix.baou.bean;

import com.google.gson.annotations.SerializedName;
import com.syrotix.baou.adapter.base.Selectable;

import java.io.Serializable;
import java.util.List;

public class PrescriptionDTO implements Selectable, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The field has no SerializedName, so Gson reads it from a key named prescription.
     */
    private Prescription prescription;
    @SerializedName("sub_item_list")
    private List<PrescriptionSubItem> subItemList;
    @SerializedName("file_map_list")
    private List<PrescriptionFileMap> fileMapList;
    /**
     * The flag has no key mapping of its own, so it starts false unless a reply carries a key
     * named isSelected.
     */
    private boolean isSelected;

    public Prescription getPrescription() {
        return prescription;
    }

    public void setPrescription(Prescription prescription) {
        this.prescription = prescription;
    }

    public List<PrescriptionSubItem> getSubItemList() {
        return subItemList;
    }

    public void setSubItemList(List<PrescriptionSubItem> subItemList) {
        this.subItemList = subItemList;
    }

    public List<PrescriptionFileMap> getFileMapList() {
        return fileMapList;
    }

    public void setFileMapList(List<PrescriptionFileMap> fileMapList) {
        this.fileMapList = fileMapList;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
