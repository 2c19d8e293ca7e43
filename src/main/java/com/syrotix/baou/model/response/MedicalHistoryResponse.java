/*
 * Models a JSON reply made of one history record plus two lists of attack-type entries, tied
 * together by medical_history_id and patient_id values that the code carries but never checks.
 * Gson fills the private fields straight from the @SerializedName keys, so the accessors serve
 * only callers, and renaming a Java field leaves parsing unchanged while changing a key string
 * does not. None of the four classes declares a serialVersionUID, so Java serialization derives
 * one from each class's shape, and any field change stops older serialized forms from being read.
 */
package com.syrotix.baou.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * All three fields are private, so callers go through the accessors, while Gson fills them by
 * reflection.
 */
public class MedicalHistoryResponse implements Serializable {

    /**
     * Null when the medical_history key is missing or JSON null, so callers must check it before
     * reaching any getter of the nested bean.
     */
    @SerializedName(value="medical_history")
    private MedicalHistoryBean medicalHistory;
    /**
     * Gson creates an ArrayList here; an absent map_list key leaves null rather than an empty
     * list.
     */
    @SerializedName(value="map_list")
    private List<MapListBean> mapList;
    /**
     * The key is after__map_list with two underscores; Gson matches keys exactly, so an
     * after_map_list key would leave afterList null.
     */
    @SerializedName(value="after__map_list")
    private List<AfterListBean> afterList;

    public MedicalHistoryBean getMedicalHistory() {
        return medicalHistory;
    }

    public void setMedicalHistory(MedicalHistoryBean medicalHistory) {
        this.medicalHistory = medicalHistory;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes this
     * response's contents.
     */
    public List<MapListBean> getMapList() {
        return mapList;
    }

    public List<AfterListBean> getAfterList() {
        return afterList;
    }

    public void setAfterList(List<AfterListBean> afterList) {
        this.afterList = afterList;
    }

    /**
     * The setters store the reference they are given and do not copy the list, so later changes to
     * that list show through here.
     */
    public void setMapList(List<MapListBean> mapList) {
        this.mapList = mapList;
    }

    /**
     * Its ids are Strings, while firstAttackAge is an Integer and the two type codes are Longs, so
     * comparing them with int ids elsewhere needs conversion.
     */
    public static class MedicalHistoryBean implements Serializable{
        @SerializedName(value="medical_history_id")
        private String medicalHistoryId;
        @SerializedName(value="patient_id")
        private String patientId;
        /**
         * Integer, so an absent first_attack_age leaves null; arithmetic on it must check first,
         * since unboxing null throws NullPointerException.
         */
        @SerializedName(value="first_attack_age")
        private Integer firstAttackAge;
        @SerializedName(value="first_diagnosis_date")
        private String firstDiagnosisDate;
        /**
         * first_diagnosis_year and first_diagnosis_date are separate keys, so the year is not
         * derived from the date and the two can disagree.
         */
        @SerializedName(value="first_diagnosis_year")
        private String firstDiagnosisYear;
        /**
         * diagnosisType and diagnosisTypeNow are numeric codes whose text arrives separately in
         * the matching name fields; nothing here keeps a code and its name in step.
         */
        @SerializedName(value="diagnosis_type")
        private Long diagnosisType;
        @SerializedName(value="diagnosis_type_name")
        private String diagnosisTypeName;
        @SerializedName(value="diagnosis_type_now")
        private Long diagnosisTypeNow;
        @SerializedName(value="diagnosis_type_name_now")
        private String diagnosisTypeNameNow;
        /**
         * All date and year fields are plain Strings copied from the JSON, so no format is
         * enforced and comparisons sort as text; for example "2020-9-1" sorts after "2020-10-01".
         */
        @SerializedName(value="first_dose_begin_year")
        private String firstDoseBeginYear;
        /**
         * first_dose_date, first_dose_begin_date and first_dose_end_date are three independent
         * strings; nothing checks that begin comes before end.
         */
        @SerializedName(value="first_dose_date")
        private String firstDoseDate;
        @SerializedName(value="first_dose_begin_date")
        private String firstDoseBeginDate;
        @SerializedName(value="first_dose_end_date")
        private String firstDoseEndDate;
        @SerializedName(value="first_attack_status_text")
        private String firstAttackStatusText;
        /**
         * The key is after_attack_status_text but the field is firstAttackAfterText; Gson uses
         * only the key string, so the Java name need not match it.
         */
        @SerializedName(value="after_attack_status_text")
        private String firstAttackAfterText;
        /**
         * The history fields are free text passed through unchanged; an absent key leaves null,
         * which toString shows as 'null'.
         */
        @SerializedName(value="heredity_history")
        private String heredityHistory;
        @SerializedName(value="drug_allergy_history")
        private String drugAllergyHistory;
        @SerializedName(value="family_history")
        private String familyHistory;
        @SerializedName(value="blood_history")
        private String bloodHistory;
        @SerializedName(value="first_dose_drug")
        private String firstDoseDrug;
        /**
         * createTime and updateTime are raw strings from the server and are not touched when a
         * setter changes another field.
         */
        @SerializedName(value="create_time")
        private String createTime;
        @SerializedName(value="update_time")
        private String updateTime;

        public String getMedicalHistoryId() {
            return medicalHistoryId;
        }

        public void setMedicalHistoryId(String medicalHistoryId) {
            this.medicalHistoryId = medicalHistoryId;
        }

        public String getPatientId() {
            return patientId;
        }

        public void setPatientId(String patientId) {
            this.patientId = patientId;
        }

        public Integer getFirstAttackAge() {
            return firstAttackAge;
        }

        public void setFirstAttackAge(Integer firstAttackAge) {
            this.firstAttackAge = firstAttackAge;
        }

        public String getFirstDiagnosisDate() {
            return firstDiagnosisDate;
        }

        public void setFirstDiagnosisDate(String firstDiagnosisDate) {
            this.firstDiagnosisDate = firstDiagnosisDate;
        }

        public String getFirstDiagnosisYear() {
            return firstDiagnosisYear;
        }

        public void setFirstDiagnosisYear(String firstDiagnosisYear) {
            this.firstDiagnosisYear = firstDiagnosisYear;
        }

        public Long getDiagnosisType() {
            return diagnosisType;
        }

        public void setDiagnosisType(Long diagnosisType) {
            this.diagnosisType = diagnosisType;
        }

        public String getDiagnosisTypeName() {
            return diagnosisTypeName;
        }

        public void setDiagnosisTypeName(String diagnosisTypeName) {
            this.diagnosisTypeName = diagnosisTypeName;
        }

        public Long getDiagnosisTypeNow() {
            return diagnosisTypeNow;
        }

        public void setDiagnosisTypeNow(Long diagnosisTypeNow) {
            this.diagnosisTypeNow = diagnosisTypeNow;
        }

        public String getDiagnosisTypeNameNow() {
            return diagnosisTypeNameNow;
        }

        public void setDiagnosisTypeNameNow(String diagnosisTypeNameNow) {
            this.diagnosisTypeNameNow = diagnosisTypeNameNow;
        }

        public String getFirstDoseBeginYear() {
            return firstDoseBeginYear;
        }

        public void setFirstDoseBeginYear(String firstDoseBeginYear) {
            this.firstDoseBeginYear = firstDoseBeginYear;
        }

        public String getFirstDoseDate() {
            return firstDoseDate;
        }

        public void setFirstDoseDate(String firstDoseDate) {
            this.firstDoseDate = firstDoseDate;
        }

        public String getFirstDoseBeginDate() {
            return firstDoseBeginDate;
        }

        public void setFirstDoseBeginDate(String firstDoseBeginDate) {
            this.firstDoseBeginDate = firstDoseBeginDate;
        }

        public String getFirstDoseEndDate() {
            return firstDoseEndDate;
        }

        public void setFirstDoseEndDate(String firstDoseEndDate) {
            this.firstDoseEndDate = firstDoseEndDate;
        }

        public String getFirstAttackStatusText() {
            return firstAttackStatusText;
        }

        public void setFirstAttackStatusText(String firstAttackStatusText) {
            this.firstAttackStatusText = firstAttackStatusText;
        }

        public String getFirstAttackAfterText() {
            return firstAttackAfterText;
        }

        public void setFirstAttackAfterText(String firstAttackAfterText) {
            this.firstAttackAfterText = firstAttackAfterText;
        }

        public String getHeredityHistory() {
            return heredityHistory;
        }

        public void setHeredityHistory(String heredityHistory) {
            this.heredityHistory = heredityHistory;
        }

        public String getDrugAllergyHistory() {
            return drugAllergyHistory;
        }

        public void setDrugAllergyHistory(String drugAllergyHistory) {
            this.drugAllergyHistory = drugAllergyHistory;
        }

        public String getFamilyHistory() {
            return familyHistory;
        }

        public void setFamilyHistory(String familyHistory) {
            this.familyHistory = familyHistory;
        }

        public String getBloodHistory() {
            return bloodHistory;
        }

        public void setBloodHistory(String bloodHistory) {
            this.bloodHistory = bloodHistory;
        }

        public String getFirstDoseDrug() {
            return firstDoseDrug;
        }

        public void setFirstDoseDrug(String firstDoseDrug) {
            this.firstDoseDrug = firstDoseDrug;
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

        /**
         * Prints every field in declaration order, with Strings in single quotes and the Integer
         * and Long fields bare, so a null age prints firstAttackAge=null while a null name prints
         * diagnosisTypeName='null'.
         */
        @Override
        public String toString() {
            return "MedicalHistoryBean{" +
                    "medicalHistoryId='" + medicalHistoryId + '\'' +
                    ", patientId='" + patientId + '\'' +
                    ", firstAttackAge=" + firstAttackAge +
                    ", firstDiagnosisDate='" + firstDiagnosisDate + '\'' +
                    ", firstDiagnosisYear='" + firstDiagnosisYear + '\'' +
                    ", diagnosisType=" + diagnosisType +
                    ", diagnosisTypeName='" + diagnosisTypeName + '\'' +
                    ", diagnosisTypeNow=" + diagnosisTypeNow +
                    ", diagnosisTypeNameNow='" + diagnosisTypeNameNow + '\'' +
                    ", firstDoseBeginYear='" + firstDoseBeginYear + '\'' +
                    ", firstDoseDate='" + firstDoseDate + '\'' +
                    ", firstDoseBeginDate='" + firstDoseBeginDate + '\'' +
                    ", firstDoseEndDate='" + firstDoseEndDate + '\'' +
                    ", firstAttackStatusText='" + firstAttackStatusText + '\'' +
                    ", firstAttackAfterText='" + firstAttackAfterText + '\'' +
                    ", heredityHistory='" + heredityHistory + '\'' +
                    ", drugAllergyHistory='" + drugAllergyHistory + '\'' +
                    ", familyHistory='" + familyHistory + '\'' +
                    ", bloodHistory='" + bloodHistory + '\'' +
                    ", firstDoseDrug='" + firstDoseDrug + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", updateTime='" + updateTime + '\'' +
                    '}';
        }
    }

    /**
     * Links one first-attack type back to a history record through medicalHistoryId and patientId;
     * firstAttackType holds the code and firstAttackTypeName its text.
     */
    public static class MapListBean implements Serializable{
        @SerializedName(value="map_id")
        private String mapId;
        @SerializedName(value="medical_history_id")
        private String medicalHistoryId;
        @SerializedName(value="patient_id")
        private String patientId;
        /**
         * Long rather than long, so a missing first_attack_type leaves null instead of 0.
         */
        @SerializedName(value="first_attack_type")
        private Long firstAttackType;
        @SerializedName(value="first_attack_type_name")
        private String firstAttackTypeName;

        public String getMapId() {
            return mapId;
        }

        public void setMapId(String mapId) {
            this.mapId = mapId;
        }

        public String getMedicalHistoryId() {
            return medicalHistoryId;
        }

        public void setMedicalHistoryId(String medicalHistoryId) {
            this.medicalHistoryId = medicalHistoryId;
        }

        public String getPatientId() {
            return patientId;
        }

        public void setPatientId(String patientId) {
            this.patientId = patientId;
        }

        public Long getFirstAttackType() {
            return firstAttackType;
        }

        public void setFirstAttackType(Long firstAttackType) {
            this.firstAttackType = firstAttackType;
        }

        public String getFirstAttackTypeName() {
            return firstAttackTypeName;
        }

        public void setFirstAttackTypeName(String firstAttackTypeName) {
            this.firstAttackTypeName = firstAttackTypeName;
        }
    }

    /**
     * Read from after__map_list, using the keys attack_type and attack_type_name, with an id key
     * in place of map_id.
     */
    public static class AfterListBean implements Serializable{
        /**
         * The key here is id rather than map_id, so these entries cannot be read with
         * MapListBean's mapping.
         */
        @SerializedName(value="id")
        private String id;
        @SerializedName(value="medical_history_id")
        private String medicalHistoryId;
        @SerializedName(value="patient_id")
        private String patientId;
        /**
         * Both accessors use the field name firstAttacAfterkType as it stands; Gson reads the key
         * attack_type, so renaming the field and its accessors together does not change parsing,
         * though it does change the derived serialVersionUID.
         */
        @SerializedName(value="attack_type")
        private Long firstAttacAfterkType;
        @SerializedName(value="attack_type_name")
        private String firstAttackAfterTypeName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMedicalHistoryId() {
            return medicalHistoryId;
        }

        public void setMedicalHistoryId(String medicalHistoryId) {
            this.medicalHistoryId = medicalHistoryId;
        }

        public String getPatientId() {
            return patientId;
        }

        public void setPatientId(String patientId) {
            this.patientId = patientId;
        }

        /**
         * Returns null when attack_type was absent; unboxing that into a long throws
         * NullPointerException.
         */
        public Long getFirstAttacAfterkType() {
            return firstAttacAfterkType;
        }

        public void setFirstAttacAfterkType(Long firstAttacAfterkType) {
            this.firstAttacAfterkType = firstAttacAfterkType;
        }

        public String getFirstAttackAfterTypeName() {
            return firstAttackAfterTypeName;
        }

        public void setFirstAttackAfterTypeName(String firstAttackAfterTypeName) {
            this.firstAttackAfterTypeName = firstAttackAfterTypeName;
        }
    }
}
