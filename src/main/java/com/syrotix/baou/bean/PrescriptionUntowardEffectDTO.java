/*
 * Groups one PrescriptionUntowardEffect with its type-link rows and file-link rows under the JSON
 * keys untoward_effect, untoward_effect_map_list and file_map_list. The Java name mapList differs
 * from its key, so renaming the field leaves the JSON unaffected. Java serialization needs every
 * list element to be Serializable; both element types shown are.
 */
package com.syrotix.baou.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PrescriptionUntowardEffectDTO implements Serializable {
    private static final long serialVersionUID = -8131711149777430400L;
    @SerializedName(value = "untoward_effect")
    private PrescriptionUntowardEffect untowardEffect;
    @SerializedName(value = "untoward_effect_map_list")
    private List<PrescriptionUntowardEffectMap> mapList;
    @SerializedName(value = "file_map_list")
    private List<PrescriptionUntowardEffectFileMap> fileMapList;

    /**
     * All three fields stay null until set.
     */
    public PrescriptionUntowardEffectDTO() {
    }

    /**
     * Keeps the caller's lists by reference, so later edits to them show through the getters. The
     * order of the assignments has no effect.
     */
    public PrescriptionUntowardEffectDTO(PrescriptionUntowardEffect untowardEffect, List<PrescriptionUntowardEffectMap> mapList, List<PrescriptionUntowardEffectFileMap> fileMapList) {
        this.mapList = mapList;
        this.untowardEffect = untowardEffect;
        this.fileMapList = fileMapList;
    }

    public PrescriptionUntowardEffect getUntowardEffect() {
        return untowardEffect;
    }

    public void setUntowardEffect(PrescriptionUntowardEffect untowardEffect) {
        this.untowardEffect = untowardEffect;
    }

    /**
     * Returns the stored list, not a copy, and may return null.
     */
    public List<PrescriptionUntowardEffectMap> getMapList() {
        return mapList;
    }

    public void setMapList(List<PrescriptionUntowardEffectMap> mapList) {
        this.mapList = mapList;
    }

    public List<PrescriptionUntowardEffectFileMap> getFileMapList() {
        return fileMapList;
    }

    public void setFileMapList(List<PrescriptionUntowardEffectFileMap> fileMapList) {
        this.fileMapList = fileMapList;
    }
}
