/*
 * Gson record of one option, with an id and a name read from detection_id and detection_name. It
 * is Serializable, so it can be passed whole as an extra.
 */
package com.syrotix.baou.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TestWay implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The id is an Integer, so a reply without the key leaves it null instead of 0.
     */
    @SerializedName("detection_id")
    private Integer detectionId;
    @SerializedName("detection_name")
    private String detectionName;

    public Integer getDetectionId() {
        return detectionId;
    }

    public void setDetectionId(Integer detectionId) {
        this.detectionId = detectionId;
    }

    public String getDetectionName() {
        return detectionName;
    }

    public void setDetectionName(String detectionName) {
        this.detectionName = detectionName;
    }
}
