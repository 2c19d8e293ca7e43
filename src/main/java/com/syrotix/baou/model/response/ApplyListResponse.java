/*
 * Gson model of a page of applications. Each row holds a reservation with the booked detection,
 * the patient and the contact details, plus the record of an uploaded EEG and that upload's id.
 * The row and its two parts implement Serializable, so a whole row can be written with Java
 * serialization. Reservation fields are named exactly as the JSON keys and need no annotation; the
 * upload part maps snake_case keys through @SerializedName.
 */
package com.syrotix.baou.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ApplyListResponse {
    /**
     * Null when the reply has no "rows" key.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Everything reachable from a row must also be Serializable; a new nested field of any other
     * type would make serializing the row throw NotSerializableException.
     */
    public static class RowsBean implements Serializable {
        /**
         * Fixed, so Java serialization does not derive a version from the class shape, and adding
         * fields keeps old serialized rows readable.
         */
        private static final long serialVersionUID = 1L;
        private ReservationBean reservation;
        /**
         * The Java field name differs from the JSON key "eeg_upload", so the annotation alone
         * links them, and the field can be renamed without breaking the mapping.
         */
        @SerializedName("eeg_upload")
        private EegUploadBean eegUploadBean;
        /**
         * Filled by field name from the row-level "eeg_upload_id" key. It has only a getter, which
         * is enough because Gson writes fields directly.
         */
        private String eeg_upload_id;

        public ReservationBean getReservation() {
            return reservation;
        }

        public void setReservation(ReservationBean reservation) {
            this.reservation = reservation;
        }

        public EegUploadBean getEegUploadBean() {
            return eegUploadBean;
        }

        public void setEegUploadBean(EegUploadBean eegUploadBean) {
            this.eegUploadBean = eegUploadBean;
        }

        public String getEeg_upload_id() {
            return eeg_upload_id;
        }

        /**
         * Every value is a String, including the ids, price, dates and gender, so Gson keeps JSON
         * numbers here as their text, and nothing checks numbers or dates on reading.
         */
        public static class ReservationBean implements Serializable {
            private static final long serialVersionUID = 1L;
            /**
             * The ids of the reservation and its related records are text, so compare them with
             * equals, not as numbers.
             */
            private String reservation_id;
            private String reservation_number;
            private String status;
            /**
             * The price stays as the server's text; any formatting or arithmetic is left to the
             * screen.
             */
            private String price;
            private String detection_name;
            /**
             * detection_day and time are separate strings; nothing here joins or parses them.
             */
            private String detection_day;
            private String time;
            private String description;
            private String hospital_name;
            private String doctor_id;
            private String medical_history;
            private String contact_name;
            private String detection_map_id;
            private String detection_day_id;
            private String day_detail_id;
            private String subscriber_id;
            private String detected_person_name;
            private String medical_record_number;
            /**
             * The birth date as sent, in whatever format the server uses.
             */
            private String birth_day;
            private String phone;
            /**
             * The identity number as text; IdCardUtils can check it where a screen needs that.
             */
            private String id_number;
            /**
             * The gender as the raw value from the server; nothing here maps it to a label.
             */
            private String gender;

            /**
             * Plain getters and setters follow; Gson fills the fields directly, so these serve
             * only the app's own code.
             */
            public String getReservation_id() {
                return reservation_id;
            }

            public void setReservation_id(String reservation_id) {
                this.reservation_id = reservation_id;
            }

            public String getReservation_number() {
                return reservation_number;
            }

            public void setReservation_number(String reservation_number) {
                this.reservation_number = reservation_number;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getDetection_name() {
                return detection_name;
            }

            public void setDetection_name(String detection_name) {
                this.detection_name = detection_name;
            }

            public String getDetection_day() {
                return detection_day;
            }

            public void setDetection_day(String detection_day) {
                this.detection_day = detection_day;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getHospital_name() {
                return hospital_name;
            }

            public void setHospital_name(String hospital_name) {
                this.hospital_name = hospital_name;
            }

            public String getDoctor_id() {
                return doctor_id;
            }

            public void setDoctor_id(String doctor_id) {
                this.doctor_id = doctor_id;
            }

            public String getMedical_history() {
                return medical_history;
            }

            public void setMedical_history(String medical_history) {
                this.medical_history = medical_history;
            }

            public String getContact_name() {
                return contact_name;
            }

            public void setContact_name(String contact_name) {
                this.contact_name = contact_name;
            }

            public String getDetection_map_id() {
                return detection_map_id;
            }

            public void setDetection_map_id(String detection_map_id) {
                this.detection_map_id = detection_map_id;
            }

            public String getDetection_day_id() {
                return detection_day_id;
            }

            public void setDetection_day_id(String detection_day_id) {
                this.detection_day_id = detection_day_id;
            }

            public String getDay_detail_id() {
                return day_detail_id;
            }

            public void setDay_detail_id(String day_detail_id) {
                this.day_detail_id = day_detail_id;
            }

            public String getSubscriber_id() {
                return subscriber_id;
            }

            public void setSubscriber_id(String subscriber_id) {
                this.subscriber_id = subscriber_id;
            }

            public String getDetected_person_name() {
                return detected_person_name;
            }

            public void setDetected_person_name(String detected_person_name) {
                this.detected_person_name = detected_person_name;
            }

            public String getMedical_record_number() {
                return medical_record_number;
            }

            public void setMedical_record_number(String medical_record_number) {
                this.medical_record_number = medical_record_number;
            }

            public String getBirth_day() {
                return birth_day;
            }

            public void setBirth_day(String birth_day) {
                this.birth_day = birth_day;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getId_number() {
                return id_number;
            }

            public void setId_number(String id_number) {
                this.id_number = id_number;
            }

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }
        }

        /**
         * The upload part of a row; its Integer fields stay null when their keys are absent rather
         * than defaulting to 0.
         */
        public static class EegUploadBean implements Serializable {
            private static final long serialVersionUID = 1L;
            @SerializedName("eeg_upload_id")
            private Integer eegUploadId;
            /**
             * The raw status number from the server; this class does not interpret its values.
             */
            @SerializedName("man_analysis_status")
            private Integer manAnalysisStatus;

            /**
             * This Integer id and the row's String eeg_upload_id come from different keys, and
             * nothing here keeps them in step.
             */
            public Integer getEegUploadId() {
                return eegUploadId;
            }

            public void setEegUploadId(Integer eegUploadId) {
                this.eegUploadId = eegUploadId;
            }

            public Integer getManAnalysisStatus() {
                return manAnalysisStatus;
            }

            public void setManAnalysisStatus(Integer manAnalysisStatus) {
                this.manAnalysisStatus = manAnalysisStatus;
            }
        }
    }
}
