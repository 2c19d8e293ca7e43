/*
 * Holds one page of records parsed from JSON by Gson. The paging values total, page and size are
 * kept as strings, and rows holds one RowsBean per record. Each RowsBean maps snake_case JSON keys
 * to camelCase fields through @SerializedName and exposes them only through getters and setters.
 * Nothing is computed or checked here. Both classes implement Serializable with fixed
 * serialVersionUID values, so instances can go through Java serialization.
 */
package com.syrotix.baou.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ArtificialInterpretationResponse implements Serializable {
    /**
     * Java serialization compares this value when reading an object back; changing it makes data
     * written with the old value fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = -8356262975404063553L;
    /**
     * Kept as strings, so callers must parse them before doing arithmetic; Gson turns a JSON
     * number such as 42 into the text "42" for these fields.
     */
    public String total;
    public String page;
    public String size;

    public List<RowsBean> rows;

    /**
     * Every field uses a wrapper type, so any value absent or null in the JSON stays null here
     * instead of becoming 0.
     */
    public static class RowsBean implements Serializable {
        private static final long serialVersionUID = -2872983247241846077L;
        /**
         * Callers that unbox these Integer fields into int must check for null first, or they get
         * a NullPointerException on a missing key.
         */
        @SerializedName("eeg_upload_id")
        private Integer eegUploadId;
        @SerializedName("uploader_id")
        private Integer uploaderId;
        @SerializedName("uploader_type")
        private Integer uploaderType;
        @SerializedName("patient_id")
        private Integer patientId;
        @SerializedName("channel")
        private Integer channel;
        @SerializedName("device")
        private Integer device;
        @SerializedName("number")
        private String number;
        @SerializedName("file_count")
        private Integer fileCount;
        /**
         * The status codes are stored as plain integers; this class gives them no meaning and does
         * no mapping.
         */
        @SerializedName("man_analysis_status")
        private Integer manAnalysisStatus;
        /**
         * Times stay the raw JSON strings; no date parsing happens here, so any format the server
         * sends is kept as is.
         */
        @SerializedName("man_analysis_time")
        private String manAnalysisTime;
        /**
         * The capitalised field name matches the JSON key's spelling, and its getter and setter
         * follow the same spelling, getAIAnalysisStatus.
         */
        @SerializedName("AI_analysis_status")
        private Integer AIAnalysisStatus;
        @SerializedName("AI_analysis_time")
        private String AIAnalysisTime;
        @SerializedName("create_time")
        private String createTime;
        @SerializedName("update_time")
        private String updateTime;
        @SerializedName("version")
        private Integer version;

        public Integer getEegUploadId() {
            return eegUploadId;
        }

        public void setEegUploadId(Integer eegUploadId) {
            this.eegUploadId = eegUploadId;
        }

        public Integer getUploaderId() {
            return uploaderId;
        }

        public void setUploaderId(Integer uploaderId) {
            this.uploaderId = uploaderId;
        }

        public Integer getUploaderType() {
            return uploaderType;
        }

        public void setUploaderType(Integer uploaderType) {
            this.uploaderType = uploaderType;
        }

        public Integer getPatientId() {
            return patientId;
        }

        public void setPatientId(Integer patientId) {
            this.patientId = patientId;
        }

        public Integer getChannel() {
            return channel;
        }

        public void setChannel(Integer channel) {
            this.channel = channel;
        }

        public Integer getDevice() {
            return device;
        }

        public void setDevice(Integer device) {
            this.device = device;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public Integer getFileCount() {
            return fileCount;
        }

        public void setFileCount(Integer fileCount) {
            this.fileCount = fileCount;
        }

        public Integer getManAnalysisStatus() {
            return manAnalysisStatus;
        }

        public void setManAnalysisStatus(Integer manAnalysisStatus) {
            this.manAnalysisStatus = manAnalysisStatus;
        }

        public String getManAnalysisTime() {
            return manAnalysisTime;
        }

        public void setManAnalysisTime(String manAnalysisTime) {
            this.manAnalysisTime = manAnalysisTime;
        }

        public Integer getAIAnalysisStatus() {
            return AIAnalysisStatus;
        }

        public void setAIAnalysisStatus(Integer AIAnalysisStatus) {
            this.AIAnalysisStatus = AIAnalysisStatus;
        }

        public String getAIAnalysisTime() {
            return AIAnalysisTime;
        }

        public void setAIAnalysisTime(String AIAnalysisTime) {
            this.AIAnalysisTime = AIAnalysisTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public Integer getVersion() {
            return version;
        }

        public void setVersion(Integer version) {
            this.version = version;
        }

        @Override
        public String toString() {
            // Lists every field in declaration order and wraps each String field in single quotes;
            // a null String still prints inside the quotes, so a missing number shows as
            // number='null' while a missing channel shows as channel=null.
            return "RowsBean{" +
                    "eegUploadId=" + eegUploadId +
                    ", uploaderId=" + uploaderId +
                    ", uploaderType=" + uploaderType +
                    ", patientId=" + patientId +
                    ", channel=" + channel +
                    ", device=" + device +
                    ", number='" + number + '\'' +
                    ", fileCount=" + fileCount +
                    ", manAnalysisStatus=" + manAnalysisStatus +
                    ", manAnalysisTime='" + manAnalysisTime + '\'' +
                    ", AIAnalysisStatus=" + AIAnalysisStatus +
                    ", AIAnalysisTime='" + AIAnalysisTime + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", updateTime='" + updateTime + '\'' +
                    ", version=" + version +
                    '}';
        }
    }
}
