/*
 * Holds one set of scores parsed from JSON by Gson: four part scores, a total score and an
 * evaluation time, with the id and patient id they belong to. Every field is reached through a
 * getter and setter, and nothing is computed here.
 */
package com.syrotix.baou.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BlueBrainScoreResponse implements Serializable {
    private Integer id;

    @SerializedName("patient_id")
    private Integer patientId;

    @SerializedName("user_info_score")
    private Integer userInfoScore;

    @SerializedName("medical_history_score")
    private Integer medicalHistoryScore;

    @SerializedName("prescription_score")
    private Integer prescriptionScore;

    @SerializedName("morbidity_score")
    private Integer morbidityScore;

    /**
     * The total is taken as sent in total_score; nothing here adds up the four part scores, so it
     * is not derived from them.
     */
    @SerializedName("total_score")
    private Integer totalScore;

    /**
     * Kept as the raw JSON string; no date parsing happens in this class.
     */
    @SerializedName("evaluation_time")
    private String evaluationTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getPatientId() {
        return patientId;
    }

    public void setPatientId(Integer patientId) {
        this.patientId = patientId;
    }

    public Integer getUserInfoScore() {
        return userInfoScore;
    }

    public void setUserInfoScore(Integer userInfoScore) {
        this.userInfoScore = userInfoScore;
    }

    public Integer getMedicalHistoryScore() {
        return medicalHistoryScore;
    }

    public void setMedicalHistoryScore(Integer medicalHistoryScore) {
        this.medicalHistoryScore = medicalHistoryScore;
    }

    public Integer getPrescriptionScore() {
        return prescriptionScore;
    }

    public void setPrescriptionScore(Integer prescriptionScore) {
        this.prescriptionScore = prescriptionScore;
    }

    public Integer getMorbidityScore() {
        return morbidityScore;
    }

    public void setMorbidityScore(Integer morbidityScore) {
        this.morbidityScore = morbidityScore;
    }

    public Integer getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(Integer totalScore) {
        this.totalScore = totalScore;
    }

    public String getEvaluationTime() {
        return evaluationTime;
    }

    public void setEvaluationTime(String evaluationTime) {
        this.evaluationTime = evaluationTime;
    }
}
