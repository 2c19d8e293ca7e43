/*
 * Models a list of visit records. Each row wraps one record under the JSON key visit_record, and
 * the record holds its id, hospital, visit time, doctor name, diagnosis and treatment plan. None
 * of these types is Serializable, so they cannot be written with Java serialization as they stand.
 */
package com.syrotix.baou.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MedicalRecordResponse {
    private List<Rows> rows;

    public List<Rows> getRows() {
        return rows;
    }

    public void setRows(List<Rows> rows) {
        this.rows = rows;
    }

    public static class Rows {
        /**
         * The key visit_record fills this field despite its longer Java name. Renaming the field
         * keeps the mapping, but changing the annotation breaks it.
         */
        @SerializedName("visit_record")
        private VisitRecordWithBLOBs visitRecordWithBLOBs;

        public VisitRecordWithBLOBs getVisitRecordWithBLOBs() {
            return visitRecordWithBLOBs;
        }

        public void setVisitRecordWithBLOBs(VisitRecordWithBLOBs visitRecordWithBLOBs) {
            this.visitRecordWithBLOBs = visitRecordWithBLOBs;
        }

        public static class VisitRecordWithBLOBs {
            /**
             * Boxed Integer, so a record with no id reads as null.
             */
            @SerializedName("visit_record_id")
            private Integer visitRecordId;
            @SerializedName("hospital_name")
            private String hospitalName;
            /**
             * Kept as the sent string, with no date parsing here.
             */
            @SerializedName("visit_time")
            private String visitTime;
            @SerializedName("doctor_name")
            private String doctorName;
            /**
             * Unannotated, so it is filled from the key diagnosis. Both diagnosis and treat_plan
             * are free text and may be null.
             */
            private String diagnosis;
            @SerializedName("treat_plan")
            private String treatPlan;

            public Integer getVisitRecordId() {
                return visitRecordId;
            }

            public void setVisitRecordId(Integer visitRecordId) {
                this.visitRecordId = visitRecordId;
            }

            public String getHospitalName() {
                return hospitalName;
            }

            public void setHospitalName(String hospitalName) {
                this.hospitalName = hospitalName;
            }

            public String getVisitTime() {
                return visitTime;
            }

            public void setVisitTime(String visitTime) {
                this.visitTime = visitTime;
            }

            public String getDoctorName() {
                return doctorName;
            }

            public void setDoctorName(String doctorName) {
                this.doctorName = doctorName;
            }

            public String getDiagnosis() {
                return diagnosis;
            }

            public void setDiagnosis(String diagnosis) {
                this.diagnosis = diagnosis;
            }

            public String getTreatPlan() {
                return treatPlan;
            }

            public void setTreatPlan(String treatPlan) {
                this.treatPlan = treatPlan;
            }
        }
    }
}
