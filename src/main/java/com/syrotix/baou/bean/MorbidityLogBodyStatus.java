/*
 * Holds one body-condition entry attached to a morbidity log: a dictionary status id and name,
 * plus free text. Gson maps the snake_case JSON keys through @SerializedName. Setters trim name
 * and text and keep null as null, but constructors store raw values. equals matches a
 * DictionaryListResponse.DictionaryBean by id and name and otherwise compares identity.
 */
package com.syrotix.baou.bean;

import com.google.gson.annotations.SerializedName;
import com.syrotix.baou.model.response.DictionaryListResponse;

import java.io.Serializable;

/**
 * 发病时身体状况（MorbidityLogBodyStatus）
 */

public class MorbidityLogBodyStatus implements Serializable {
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

    public MorbidityLogBodyStatus() {
    }

    /**
     * id and morbidityId stay null until set. statusName is not trimmed on this path.
     */
    public MorbidityLogBodyStatus(Long statusId, String statusName) {
        this.statusId = statusId;
        this.statusName = statusName;
    }

    public MorbidityLogBodyStatus(Long statusId, String statusName, String text) {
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
        // Trimming here lets " B " match a dictionary name "B" in equals.
        this.statusName = statusName == null ? null : statusName.trim();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // Null stays null; any other text is stored with surrounding whitespace removed.
        this.text = text == null ? null : text.trim();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DictionaryListResponse.DictionaryBean) {
            // Both parts must match: the bean's id against statusId, then its name against
            // statusName. The id check comes first, so a name is compared only when the ids agree.
            // A null field on this side gives false.
            DictionaryListResponse.DictionaryBean bean = (DictionaryListResponse.DictionaryBean) o;
            return bean.getDictId().equals(getStatusId()) && bean.getName().equals(getStatusName());

        }
        // Falls back to Object identity for every non-dictionary argument.
        return super.equals(o);
    }
}
