/*
 * Links one adverse-reaction record to one file by id, and can also hold a local Uri for that
 * file. android.net.Uri is not Serializable, so the field is transient. Custom writeObject and
 * readObject carry it as a string after the default fields and rebuild it with Uri.parse. Gson
 * skips transient fields by default, so localPath never appears in the JSON.
 */
package com.syrotix.baou.bean;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 不良反应和文件关联表（PrescriptionUntowardEffectFileMap）
 */

public class PrescriptionUntowardEffectFileMap implements Serializable {
    /**
     * Fixed UID. Changing it, or the extra string the custom methods write, breaks reading
     * existing serialized copies.
     */
    private static final long serialVersionUID = -8956109592853066319L;
    /**
     * 主键id
     */
    @SerializedName(value = "map_id")
    private Integer mapId;
    /**
     * 关联不良反应信息表
     */
    @SerializedName(value = "prescription_untoward_effect_id")
    private Integer prescriptionUntowardEffectId;
    /**
     * 关联文件id
     */
    @SerializedName(value = "file_id")
    private Integer fileId;

    /**
     * Transient, so default serialization leaves it out and only writeObject carries it.
     */
    private transient Uri localPath;

    /**
     * Default fields are written first, then exactly one extra object. A null Uri is written as
     * null rather than as the text "null".
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(localPath == null ? null : localPath.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String path = (String) in.readObject();
        localPath = path == null ? null : Uri.parse(path);
    }

    public Integer getMapId() {
        return mapId;
    }

    public void setMapId(Integer mapId) {
        this.mapId = mapId;
    }

    public Integer getPrescriptionUntowardEffectId() {
        return prescriptionUntowardEffectId;
    }

    public void setPrescriptionUntowardEffectId(Integer prescriptionUntowardEffectId) {
        this.prescriptionUntowardEffectId = prescriptionUntowardEffectId;
    }

    public Integer getFileId() {
        return fileId;
    }

    public void setFileId(Integer fileId) {
        this.fileId = fileId;
    }

    public Uri getLocalPath() {
        return localPath;
    }

    /**
     * Only the in-memory value changes. mapId and fileId are left untouched.
     */
    public void setLocalPath(Uri localPath) {
        this.localPath = localPath;
    }

    @Override
    public String toString() {
        // localPath prints through Uri.toString inside single quotes, or as 'null' when unset.
        return "PrescriptionUntowardEffectFileMap{" +
                "mapId=" + mapId +
                ", prescriptionUntowardEffectId=" + prescriptionUntowardEffectId +
                ", fileId=" + fileId +
                ", localPath='" + localPath + '\'' +
                '}';
    }
}
