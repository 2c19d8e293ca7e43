/*
 * Holds one status entry attached to a morbidity log, pairing a dictionary status id and name with
 * free text. Gson maps the snake_case JSON keys through @SerializedName. Setters trim the name and
 * text and keep null as null, while constructors store values as given. equals treats a
 * DictionaryListResponse.DictionaryBean with the same id and name as equal; any other argument is
 * compared by identity.
 */
package com.syrotix.baou.bean;

import com.google.gson.annotations.SerializedName;
import com.syrotix.baou.model.response.DictionaryListResponse;

import java.io.Serializable;

/**
 * 发病时状态（MorbidityLogAtStatus）
 */

public class MorbidityLogAtStatus implements Serializable {
    /**
     * 主键id
     */
    private Integer id;
    /**
     * 关联morbidity_log
     */
    @SerializedName(value = "morbidity_id")
    private Integer morbidityId;
    /**
     * 状态id，关联字典表dictionary
     */
    @SerializedName(value = "status_id")
    private Long statusId;
    /**
     * 状态名称
     */
    @SerializedName(value = "status_name")
    private String statusName;
    /**
     * 其他
     */
    private String text;

    public MorbidityLogAtStatus() {
    }

    /**
     * Leaves id and morbidityId null, and stores statusName without the trimming that
     * setStatusName applies.
     */
    public MorbidityLogAtStatus(Long statusId, String statusName) {
        this.statusId = statusId;
        this.statusName = statusName;
    }

    public MorbidityLogAtStatus(Long statusId, String statusName, String text) {
        this.statusId = statusId;
        this.statusName = statusName;
        this.text = text;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getMorbidityId() {
        return morbidityId;
    }

    public void setMorbidityId(Integer morbidityId) {
        this.morbidityId = morbidityId;
    }

    public Long getStatusId() {
        return statusId;
    }

    public void setStatusId(Long statusId) {
        this.statusId = statusId;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        // Trims so that " A " is stored as "A" and can then match a dictionary name in equals.
        this.statusName = statusName == null ? null : statusName.trim();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? null : text.trim();
    }

    @Override
    public boolean equals(Object o) {
        // True only when the bean's id equals statusId and its name equals statusName. This
        // object's fields are the arguments, so a null statusId or statusName gives false rather
        // than throwing.
        if (o instanceof DictionaryListResponse.DictionaryBean) {
            DictionaryListResponse.DictionaryBean bean = (DictionaryListResponse.DictionaryBean) o;
            return bean.getDictId().equals(getStatusId()) && bean.getName().equals(getStatusName());

        }
        // Another instance with identical fields is still unequal here, because Object.equals
        // compares identity.
        return super.equals(o);
    }
}
