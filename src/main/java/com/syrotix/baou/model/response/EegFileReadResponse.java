/*
 * Holds a list of EEG file entries parsed from JSON, each EegFileListBean mapping snake_case keys
 * to typed fields.
 */
package com.syrotix.baou.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EegFileReadResponse {

    private List<EegFileListBean> rows;

    public List<EegFileListBean> getRows() {
        return rows;
    }

    public void setRows(List<EegFileListBean> rows) {
        this.rows = rows;
    }

    public static class EegFileListBean {
        /**
         * A primitive int, so an absent id reads as 0 and cannot be told apart from a real id of
         * 0.
         */
        @SerializedName("eeg_file_id")
        private int eegFileId;
        @SerializedName("patient_id")
        private String patientId;
        /**
         * A long holds sizes above Integer.MAX_VALUE (2147483647), e.g. a 3000000000-byte file;
         * Gson throws if the JSON value is not numeric.
         */
        @SerializedName("file_bytes")
        private long fileBytes;
        @SerializedName("file_name")
        private String fileName;
        @SerializedName("eeg_check_time")
        private String eegCheckTime;
        @SerializedName("eeg_duration")
        private String eegDuration;

        public String getPatientId() {
            return patientId;
        }

        public void setPatientId(String patientId) {
            this.patientId = patientId;
        }

        public long getFileBytes() {
            return fileBytes;
        }

        public void setFileBytes(long fileBytes) {
            this.fileBytes = fileBytes;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getEegCheckTime() {
            return eegCheckTime;
        }

        public void setEegCheckTime(String eegCheckTime) {
            this.eegCheckTime = eegCheckTime;
        }

        public String getEegDuration() {
            return eegDuration;
        }

        public void setEegDuration(String eegDuration) {
            this.eegDuration = eegDuration;
        }

        public int getEegFileId() {
            return eegFileId;
        }

        public void setEegFileId(int eegFileId) {
            this.eegFileId = eegFileId;
        }
    }
}
