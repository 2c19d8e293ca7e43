package com.syrotix.baou.bean;

import android.net.Uri;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A prescription photo: the server file id, and while a picked photo waits for upload, its local Uri
 * (transient: neither sent to the server nor Java-serialized).
 */
public class PrescriptionFileMap implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("file_id")
    private Integer fileId;
    private transient Uri localPath;

    public Integer getFileId() {
        return fileId;
    }

    public void setFileId(Integer fileId) {
        this.fileId = fileId;
    }

    public Uri getLocalPath() {
        return localPath;
    }

    public void setLocalPath(Uri localPath) {
        this.localPath = localPath;
    }
}
