/*
 * Represents one status recorded after a morbidity event: its row id, the event it belongs to, the
 * status id and name, and optional free text. It can be built empty, from an id and a name, or
 * from an id, a name and a text. Its setters trim strings, and equals matches it against
 * dictionary entries by id and name so a list of those entries can locate it.
 */
package com.syrotix.baou.bean;

import com.google.gson.annotations.SerializedName;
import com.syrotix.baou.model.response.DictionaryListResponse;

import java.io.Serializable;

public class MorbidityLogAfterStatus implements Serializable {
    private Integer id;
    @SerializedName("morbidity_id")
    private Integer morbidityId;
    @SerializedName("status_id")
    private Long statusId;
    /**
     * 异常后状态名
     */
    @SerializedName("status_name")
    private String statusName;
    /**
     * 填写状态后的其他记录文本
     */
    private String text;

    /**
     * Stores the name as given; unlike setStatusName, the constructors do not trim.
     */
    public MorbidityLogAfterStatus(Long statusId, String statusName) {
        this.statusId = statusId;
        this.statusName = statusName;
    }

    public MorbidityLogAfterStatus() {
        super();
    }

    /**
     * For example, new MorbidityLogAfterStatus(1L, " a ", " b ") keeps both spaces, whereas
     * setText(" b ") would store "b".
     */
    public MorbidityLogAfterStatus(Long statusId, String statusName, String text) {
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
        // Trims surrounding whitespace and passes null through, so " Rest " is stored as "Rest".
        this.statusName = statusName == null ? null : statusName.trim();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? null : text.trim();
    }

    @Override
    public boolean equals(Object obj) {
        // A dictionary entry counts as equal when its id equals statusId and its name equals
        // statusName; for example, a status (3L, "Rest") matches an entry whose getDictId() equals
        // 3L and whose getName() is "Rest". A null id or name on that entry throws
        // NullPointerException.
        if (obj instanceof DictionaryListResponse.DictionaryBean) {
            DictionaryListResponse.DictionaryBean bean = (DictionaryListResponse.DictionaryBean) obj;
            return bean.getDictId().equals(getStatusId()) && bean.getName().equals(getStatusName());
        }
        // For any other argument, including another MorbidityLogAfterStatus, this falls back to
        // Object.equals, which is identity.
        return super.equals(obj);
    }
}
