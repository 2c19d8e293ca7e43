/*
 * Holds the JSON detail of one EEG file read as parsed by Gson: a user name, an age and a channel
 * value at the top level, the file's metadata in EegFileBean and its interpretation in
 * EegFileUnscrambleBean. The outer class and EegFileBean map snake_case keys through
 * @SerializedName, while EegFileUnscrambleBean binds by its field names. All values are read and
 * written through getters and setters; nothing is computed.
 */
package com.syrotix.baou.model.response;

import com.google.gson.annotations.SerializedName;

public class EegFileReadDetailResponse {

    @SerializedName("user_name")
    private String userName;
    /**
     * age is kept as a string, so any text the server sends is stored unchanged and must be parsed
     * before use as a number.
     */
    private String age;
    /**
     * A primitive int, so a missing or null JSON value leaves it at 0 rather than null, and a
     * non-numeric string makes Gson fail.
     */
    private int channel;
    @SerializedName("eeg_file_unscramble")
    private EegFileUnscrambleBean eegFileUnscramble;
    @SerializedName("eeg_file")
    private EegFileBean eegFile;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public EegFileUnscrambleBean getEegFileUnscramble() {
        return eegFileUnscramble;
    }

    public void setEegFileUnscramble(EegFileUnscrambleBean eegFileUnscramble) {
        this.eegFileUnscramble = eegFileUnscramble;
    }

    public EegFileBean getEegFile() {
        return eegFile;
    }

    public void setEegFile(EegFileBean eegFile) {
        this.eegFile = eegFile;
    }

    public static class EegFileUnscrambleBean {

        private String conclusion;
        private String result;
        private String eegFileId;
        private String unscrambleId;
        private String unscrambleTime;
        /**
         * The status is kept as text with no mapping to meanings here.
         */
        private String status;

        public String getConclusion() {
            return conclusion;
        }

        public void setConclusion(String conclusion) {
            this.conclusion = conclusion;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getUnscrambleId() {
            return unscrambleId;
        }

        public void setUnscrambleId(String unscrambleId) {
            this.unscrambleId = unscrambleId;
        }

        public String getEegFileId() {
            return eegFileId;
        }

        public void setEegFileId(String eegFileId) {
            this.eegFileId = eegFileId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getUnscrambleTime() {
            return unscrambleTime;
        }

        public void setUnscrambleTime(String unscrambleTime) {
            this.unscrambleTime = unscrambleTime;
        }
    }

    /**
     * Maps snake_case keys like the outer class and keeps every value as a string, including
     * file_bytes, which EegFileReadResponse reads as a long.
     */
    public static class EegFileBean {

        @SerializedName("eeg_file_id")
        private String eegFileId;
        @SerializedName("file_name")
        private String fileName;
        @SerializedName("patient_id")
        private String patientId;
        /**
         * A JSON number such as 1024 is stored here as the text "1024", so sizes need parsing
         * before arithmetic.
         */
        @SerializedName("file_bytes")
        private String fileBytes;
        @SerializedName("eeg_check_time")
        private String eegCheckTime;
        @SerializedName("eeg_duration")
        private String eegDuration;

        public String getEegFileId() {
            return eegFileId;
        }

        public void setEegFileId(String eegFileId) {
            this.eegFileId = eegFileId;
        }

        public String getPatientId() {
            return patientId;
        }

        public void setPatientId(String patientId) {
            this.patientId = patientId;
        }

        public String getFileBytes() {
            return fileBytes;
        }

        public void setFileBytes(String fileBytes) {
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
    }
}
