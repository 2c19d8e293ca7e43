package com.syrotix.baou.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * An uploaded file's id. current, total and progress are local upload counters, not read from the server.
 */
public class UploadResponse {
    @SerializedName("file_id")
    private Integer fileId;
    public long current;
    public long total;
    public float progress;

    public Integer getFileId() {
        return fileId;
    }

    public void setFileId(Integer fileId) {
        this.fileId = fileId;
    }
}
