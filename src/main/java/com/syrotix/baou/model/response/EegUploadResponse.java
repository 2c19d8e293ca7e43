/*
 * Carries the id returned for an upload as a boxed Integer, so a missing eeg_upload_id reads as
 * null.
 */
package com.syrotix.baou.model.response;

import com.google.gson.annotations.SerializedName;

public class EegUploadResponse {
    @SerializedName("eeg_upload_id")
    private Integer eegUploadId;

    public Integer getEegUploadId() {
        return eegUploadId;
    }

    public void setEegUploadId(Integer eegUploadId) {
        this.eegUploadId = eegUploadId;
    }
}
