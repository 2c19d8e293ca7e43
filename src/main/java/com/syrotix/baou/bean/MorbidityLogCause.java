/*
 * Holds one triggering-cause entry for a morbidity log: a dictionary cause id and name, plus free
 * text. Gson maps the snake_case JSON keys through @SerializedName. Setters trim causeName and
 * text and keep null as null, while constructors assign them untouched. equals matches a
 * DictionaryListResponse.DictionaryBean by id and name and otherwise compares identity.
 */
package com.syrotix.baou.bean;

import com.google.gson.annotations.SerializedName;
import com.syrotix.baou.model.response.DictionaryListResponse;

import java.io.Serializable;

/**
 * 发病诱因表（MorbidityLogCause）
 */

public class MorbidityLogCause implements Serializable {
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
     * 诱因id，关联字典表dictionary
     */
    @SerializedName(value = "cause_id")
    private Long causeId;
    /**
     * 诱因名称
     */
    @SerializedName(value = "cause_name")
    private String causeName;
    /**
     * 其他
     */
    private String text;

    public MorbidityLogCause() {
    }

    /**
     * Only the cause id and name are set here, and the name is stored untrimmed. id and
     * morbidityId remain null.
     */
    public MorbidityLogCause(Long causeId, String causeName) {
        this.causeId = causeId;
        this.causeName = causeName;
    }

    public MorbidityLogCause(Long causeId, String causeName, String text) {
        this.causeId = causeId;
        this.causeName = causeName;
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

    public Long getCauseId() {
        return causeId;
    }

    public void setCauseId(Long causeId) {
        this.causeId = causeId;
    }

    public String getCauseName() {
        return causeName;
    }

    public void setCauseName(String causeName) {
        // Stores " C " as "C", so it can compare equal to a dictionary name in equals.
        this.causeName = causeName == null ? null : causeName.trim();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? null : text.trim();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DictionaryListResponse.DictionaryBean) {
            DictionaryListResponse.DictionaryBean bean = (DictionaryListResponse.DictionaryBean) o;
            // Equal only if the bean's id equals causeId and its name equals causeName. For
            // example, id 7 with name "C" matches causeId 7 with causeName "C". A null causeId
            // yields false.
            return bean.getDictId().equals(getCauseId()) && bean.getName().equals(getCauseName());

        }
        // Object.equals is used for anything else, so two causes with the same fields are unequal.
        return super.equals(o);
    }
}
