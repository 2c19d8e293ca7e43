/*
 * Models a paged JSON reply whose rows each pair a list of band readings (alpha, beta, theta and
 * delta, plus a left/right comparison) with the upload record they refer to. Gson fills public and
 * private fields alike by reflection, using the snake_case keys given in @SerializedName, so the
 * getters and setters serve only callers. The readings carry an eegUploadId that matches the
 * upload's own eegUploadId, but nothing here links or checks the two. Each of the four classes
 * fixes its serialVersionUID for Java serialization.
 */
package com.syrotix.baou.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class IntelligentInterpretationResponse implements Serializable {
    /**
     * Keeping this id unchanged lets a stream written by an earlier build of this class be read
     * back after compatible field changes; changing it makes such streams fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 6931247712611391564L;

    /**
     * Gson builds this as an ArrayList; when the rows key is absent it stays null, so callers must
     * check before iterating.
     */
    public List<RowsBean> rows;
    /**
     * total, page and size are kept as text; Gson's String adapter also accepts a JSON number and
     * keeps its digits, so "total": 42 yields "42" and any arithmetic needs Integer.parseInt
     * first.
     */
    public String total;
    public String page;
    public String size;

    /**
     * Either part of a row can be missing in the JSON, which leaves that field null rather than an
     * empty object.
     */
    public static class RowsBean implements Serializable{
        private static final long serialVersionUID = -6920441828215093729L;

        @SerializedName(value="unscramble_list")
        public List<UnscrambleListBean> unscrambleList;
        /**
         * Each entry in unscrambleList has an eegUploadId that can be compared with this object's
         * eegUploadId to confirm both describe the same upload; the code itself never makes that
         * check.
         */
        @SerializedName(value="eeg_upload")
        public EegUploadBean eegUpload;

        /**
         * Holds one set of readings: a left/right comparison, four bands each given as value,
         * level, rate and result, and the overall conclusion, result and status fields.
         */
        public static class UnscrambleListBean implements Serializable{
            private static final long serialVersionUID = 4672892437905149463L;

            /**
             * The three ids are primitive ints, so a key missing from the JSON leaves 0 rather
             * than null, and that cannot be told apart from a real id of 0.
             */
            @SerializedName(value="unscramble_id")
            public int unscrambleId;
            @SerializedName(value="patient_id")
            public int patientId;
            @SerializedName(value="eeg_upload_id")
            public int eegUploadId;
            @SerializedName(value="left_right_diff_value")
            public String leftRightDiffValue;
            /**
             * The key here is spelled left_rightDiff_level, mixing underscores and camel case;
             * Gson matches keys exactly, so the server must send this exact spelling or the field
             * stays null.
             */
            @SerializedName(value="left_rightDiff_level")
            public String leftRightDiffLevel;
            @SerializedName(value="left_right_diff_result")
            public String leftRightDiffResult;
            /**
             * leftName/leftValue and rightName/rightValue are name-value pairs held as text, so
             * any numeric comparison of the two sides needs parsing by the caller.
             */
            @SerializedName(value="left_name")
            public String leftName;
            @SerializedName(value="left_value")
            public String leftValue;
            @SerializedName(value="right_name")
            public String rightName;
            @SerializedName(value="right_value")
            public String rightValue;
            @SerializedName(value="alpha_value")
            public String alphaValue;
            @SerializedName(value="alpha_level")
            public String alphaLevel;
            /**
             * Each band's rate is a double while its value and level are strings; a missing rate
             * reads as 0.0, the same as a real zero rate.
             */
            @SerializedName(value="alpha_rate")
            public double alphaRate;
            @SerializedName(value="alpha_result")
            public String alphaResult;
            @SerializedName(value="beta_value")
            public String betaValue;
            @SerializedName(value="beta_level")
            public String betaLevel;
            @SerializedName(value="beta_rate")
            public double betaRate;
            @SerializedName(value="beta_result")
            public String betaResult;
            @SerializedName(value="theta_value")
            public String thetaValue;
            @SerializedName(value="theta_level")
            public String thetaLevel;
            @SerializedName(value="theta_rate")
            public double thetaRate;
            @SerializedName(value="theta_result")
            public String thetaResult;
            @SerializedName(value="delta_value")
            public String deltaValue;
            @SerializedName(value="delta_level")
            public String deltaLevel;
            @SerializedName(value="delta_rate")
            public double deltaRate;
            @SerializedName(value="delta_result")
            public String deltaResult;
            /**
             * conclusion and result are free text passed through unchanged; toString prints a null
             * one as 'null' in quotes.
             */
            @SerializedName(value="conclusion")
            public String conclusion;

            @SerializedName(value="result")
            public String result;

            /**
             * These two keep the snake_case key names as Java names, so their accessors are
             * getUnscramble_status and getUnscramble_time; a missing status reads as 0.
             */
            @SerializedName(value="unscramble_status")
            public int unscramble_status;
            /**
             * The time stays the raw string from the JSON; no date parsing or format check happens
             * here.
             */
            @SerializedName(value="unscramble_time")
            public String unscramble_time;

            public int getUnscrambleId() {
                return unscrambleId;
            }

            public void setUnscrambleId(int unscrambleId) {
                this.unscrambleId = unscrambleId;
            }

            public int getPatientId() {
                return patientId;
            }

            public void setPatientId(int patientId) {
                this.patientId = patientId;
            }

            public int getEegUploadId() {
                return eegUploadId;
            }

            public void setEegUploadId(int eegUploadId) {
                this.eegUploadId = eegUploadId;
            }

            public String getLeftRightDiffValue() {
                return leftRightDiffValue;
            }

            public void setLeftRightDiffValue(String leftRightDiffValue) {
                this.leftRightDiffValue = leftRightDiffValue;
            }

            public String getLeftRightDiffLevel() {
                return leftRightDiffLevel;
            }

            public void setLeftRightDiffLevel(String leftRightDiffLevel) {
                this.leftRightDiffLevel = leftRightDiffLevel;
            }

            public String getLeftRightDiffResult() {
                return leftRightDiffResult;
            }

            public void setLeftRightDiffResult(String leftRightDiffResult) {
                this.leftRightDiffResult = leftRightDiffResult;
            }

            public String getLeftName() {
                return leftName;
            }

            public void setLeftName(String leftName) {
                this.leftName = leftName;
            }

            public String getLeftValue() {
                return leftValue;
            }

            public void setLeftValue(String leftValue) {
                this.leftValue = leftValue;
            }

            public String getRightName() {
                return rightName;
            }

            public void setRightName(String rightName) {
                this.rightName = rightName;
            }

            public String getRightValue() {
                return rightValue;
            }

            public void setRightValue(String rightValue) {
                this.rightValue = rightValue;
            }

            public String getAlphaValue() {
                return alphaValue;
            }

            public void setAlphaValue(String alphaValue) {
                this.alphaValue = alphaValue;
            }

            public String getAlphaLevel() {
                return alphaLevel;
            }

            public void setAlphaLevel(String alphaLevel) {
                this.alphaLevel = alphaLevel;
            }

            public double getAlphaRate() {
                return alphaRate;
            }

            public void setAlphaRate(double alphaRate) {
                this.alphaRate = alphaRate;
            }

            public String getAlphaResult() {
                return alphaResult;
            }

            public void setAlphaResult(String alphaResult) {
                this.alphaResult = alphaResult;
            }

            public String getBetaValue() {
                return betaValue;
            }

            public void setBetaValue(String betaValue) {
                this.betaValue = betaValue;
            }

            public String getBetaLevel() {
                return betaLevel;
            }

            public void setBetaLevel(String betaLevel) {
                this.betaLevel = betaLevel;
            }

            public double getBetaRate() {
                return betaRate;
            }

            public void setBetaRate(double betaRate) {
                this.betaRate = betaRate;
            }

            public String getBetaResult() {
                return betaResult;
            }

            public void setBetaResult(String betaResult) {
                this.betaResult = betaResult;
            }

            public String getThetaValue() {
                return thetaValue;
            }

            public void setThetaValue(String thetaValue) {
                this.thetaValue = thetaValue;
            }

            public String getThetaLevel() {
                return thetaLevel;
            }

            public void setThetaLevel(String thetaLevel) {
                this.thetaLevel = thetaLevel;
            }

            public double getThetaRate() {
                return thetaRate;
            }

            public void setThetaRate(double thetaRate) {
                this.thetaRate = thetaRate;
            }

            public String getThetaResult() {
                return thetaResult;
            }

            public void setThetaResult(String thetaResult) {
                this.thetaResult = thetaResult;
            }

            public String getDeltaValue() {
                return deltaValue;
            }

            public void setDeltaValue(String deltaValue) {
                this.deltaValue = deltaValue;
            }

            public String getDeltaLevel() {
                return deltaLevel;
            }

            public void setDeltaLevel(String deltaLevel) {
                this.deltaLevel = deltaLevel;
            }

            public double getDeltaRate() {
                return deltaRate;
            }

            public void setDeltaRate(double deltaRate) {
                this.deltaRate = deltaRate;
            }

            public String getDeltaResult() {
                return deltaResult;
            }

            public void setDeltaResult(String deltaResult) {
                this.deltaResult = deltaResult;
            }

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

            public int getUnscramble_status() {
                return unscramble_status;
            }

            public void setUnscramble_status(int unscramble_status) {
                this.unscramble_status = unscramble_status;
            }

            public String getUnscramble_time() {
                return unscramble_time;
            }

            public void setUnscramble_time(String unscramble_time) {
                this.unscramble_time = unscramble_time;
            }

            /**
             * Builds a one-line dump in declaration order, quoting String fields and leaving
             * numbers bare, so unscrambleId 7 with no conclusion gives
             * UnscrambleListBean{unscrambleId=7, ... conclusion='null', ...}.
             */
            @Override
            public String toString() {
                // Doubles print through string concatenation, so a rate of 12.5 appears as
                // alphaRate=12.5 and an unset rate as alphaRate=0.0.
                return "UnscrambleListBean{" +
                        "unscrambleId=" + unscrambleId +
                        ", patientId=" + patientId +
                        ", eegUploadId=" + eegUploadId +
                        ", leftRightDiffValue='" + leftRightDiffValue + '\'' +
                        ", leftRightDiffLevel='" + leftRightDiffLevel + '\'' +
                        ", leftRightDiffResult='" + leftRightDiffResult + '\'' +
                        ", leftName='" + leftName + '\'' +
                        ", leftValue='" + leftValue + '\'' +
                        ", rightName='" + rightName + '\'' +
                        ", rightValue='" + rightValue + '\'' +
                        ", alphaValue='" + alphaValue + '\'' +
                        ", alphaLevel='" + alphaLevel + '\'' +
                        ", alphaRate=" + alphaRate +
                        ", alphaResult='" + alphaResult + '\'' +
                        ", betaValue='" + betaValue + '\'' +
                        ", betaLevel='" + betaLevel + '\'' +
                        ", betaRate=" + betaRate +
                        ", betaResult='" + betaResult + '\'' +
                        ", thetaValue='" + thetaValue + '\'' +
                        ", thetaLevel='" + thetaLevel + '\'' +
                        ", thetaRate=" + thetaRate +
                        ", thetaResult='" + thetaResult + '\'' +
                        ", deltaValue='" + deltaValue + '\'' +
                        ", deltaLevel='" + deltaLevel + '\'' +
                        ", deltaRate=" + deltaRate +
                        ", deltaResult='" + deltaResult + '\'' +
                        ", conclusion='" + conclusion + '\'' +
                        ", result='" + result + '\'' +
                        ", unscramble_status=" + unscramble_status +
                        ", unscramble_time='" + unscramble_time + '\'' +
                        '}';
            }
        }

        /**
         * Mixes public fields with four private ones, but Gson fills both kinds by reflection, so
         * the access modifier limits only callers, not parsing.
         */
        public static class EegUploadBean implements Serializable{
            private static final long serialVersionUID = -3079791244488126873L;

            /**
             * Same key and int type as UnscrambleListBean.eegUploadId, so the two can be compared
             * directly with ==.
             */
            @SerializedName(value="eeg_upload_id")
            public int eegUploadId;
            @SerializedName(value="uploader_id")
            public String uploaderId;
            @SerializedName(value="uploader_type")
            public String uploaderType;
            /**
             * patient_id is a String here but an int in UnscrambleListBean, so comparing the two
             * needs Integer.parseInt or String.valueOf.
             */
            @SerializedName(value="patient_id")
            public String patientId;
            public Integer channel;
            public String number;
            /**
             * device, like channel, is an Integer, so a missing key leaves null and unboxing
             * either into an int throws NullPointerException.
             */
            public Integer device;
            /**
             * file_count is kept as text; a JSON number here is turned into its digit string, so 3
             * becomes "3".
             */
            @SerializedName(value="file_count")
            public String fileCount;
            /**
             * The manual and AI analysis pairs are reachable only through their accessors; their
             * statuses are Integer, so null marks a missing key, distinct from 0.
             */
            @SerializedName(value="man_analysis_status")
            private Integer manAnalysisStatus;
            @SerializedName(value="man_analysis_time")
            private String manAnalysisTime;
            /**
             * The key uses upper-case AI and Gson matches keys case-sensitively, so
             * ai_analysis_status in the JSON would not fill this field.
             */
            @SerializedName(value="AI_analysis_status")
            private Integer AIAnalysisStatus;
            @SerializedName(value="AI_analysis_time")
            private String AIAnalysisTime;
            /**
             * create_time and update_time are stored as received, as unparsed text.
             */
            @SerializedName(value="create_time")
            public String createTime;
            @SerializedName(value="update_time")
            public String updateTime;
            /**
             * Maps to a key literally named version; its format comes from the server and is not
             * checked here.
             */
            public String version;

            public int getEegUploadId() {
                return eegUploadId;
            }

            public void setEegUploadId(int eegUploadId) {
                this.eegUploadId = eegUploadId;
            }

            public String getUploaderId() {
                return uploaderId;
            }

            public void setUploaderId(String uploaderId) {
                this.uploaderId = uploaderId;
            }

            public String getUploaderType() {
                return uploaderType;
            }

            public void setUploaderType(String uploaderType) {
                this.uploaderType = uploaderType;
            }

            public String getPatientId() {
                return patientId;
            }

            public void setPatientId(String patientId) {
                this.patientId = patientId;
            }

            public Integer getChannel() {
                return channel;
            }

            public void setChannel(Integer channel) {
                this.channel = channel;
            }

            public String getNumber() {
                return number;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public Integer getDevice() {
                return device;
            }

            public void setDevice(Integer device) {
                this.device = device;
            }

            public String getFileCount() {
                return fileCount;
            }

            public void setFileCount(String fileCount) {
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

            /**
             * The parameter is spelled aiAnalysisStatus while the field is AIAnalysisStatus, so
             * the bare assignment writes the field; giving the parameter the field's exact
             * spelling without adding this. would assign the parameter to itself and leave the
             * field unchanged.
             */
            public void setAIAnalysisStatus(Integer aiAnalysisStatus) {
                AIAnalysisStatus = aiAnalysisStatus;
            }

            public String getAIAnalysisTime() {
                return AIAnalysisTime;
            }

            /**
             * As in setAIAnalysisStatus, the differing case of the parameter is what lets the bare
             * assignment reach the field.
             */
            public void setAIAnalysisTime(String aiAnalysisTime) {
                AIAnalysisTime = aiAnalysisTime;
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

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }
        }
    }
}
