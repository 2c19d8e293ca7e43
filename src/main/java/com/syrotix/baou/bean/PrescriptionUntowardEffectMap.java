/*
 * Stores one row linking an adverse-reaction record to a reaction type, given as a dictionary Long
 * id and a name. The record id is read from the JSON key untoward_effect_id, while
 * PrescriptionUntowardEffect and the file map use prescription_untoward_effect_id. Setters store
 * values as given, with no trimming.
 */
package com.syrotix.baou.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 不良反应和不良反应关联表（PrescriptionUntowardEffectMap）
 */

public class PrescriptionUntowardEffectMap implements Serializable {
    /**
     * Pinned so that Java-serialized copies of the row stay compatible while the fields are
     * unchanged.
     */
    private static final long serialVersionUID = 2448344542940058125L;
    /**
     * 主键id
     */
    @SerializedName(value = "map_id")
    private Integer mapId;
    /**
     * 不良反应信息表id
     */
    @SerializedName(value = "untoward_effect_id")
    private Integer untowardEffectId;
    /**
     * 不良反应id，关联字典表dictionary
     */
    @SerializedName(value = "untoward_effect_type")
    private Long untowardEffectType;
    /**
     * 不良反应名称
     */
    @SerializedName(value = "untoward_effect_name")
    private String untowardEffectName;

    public Integer getMapId() {
        return mapId;
    }

    public void setMapId(Integer mapId) {
        this.mapId = mapId;
    }

    public Integer getUntowardEffectId() {
        return untowardEffectId;
    }

    public void setUntowardEffectId(Integer untowardEffectId) {
        this.untowardEffectId = untowardEffectId;
    }

    /**
     * Boxed Long, so comparisons against another id should use equals, not ==.
     */
    public Long getUntowardEffectType() {
        return untowardEffectType;
    }

    public void setUntowardEffectType(Long untowardEffectType) {
        this.untowardEffectType = untowardEffectType;
    }

    public String getUntowardEffectName() {
        return untowardEffectName;
    }

    /**
     * The name is kept separately from the type id, and nothing here checks that the two belong
     * together.
     */
    public void setUntowardEffectName(String untowardEffectName) {
        this.untowardEffectName = untowardEffectName;
    }
}
