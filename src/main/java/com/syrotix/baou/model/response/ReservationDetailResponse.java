/*
 * Holds a parsed reservation detail: the reservation record, an optional EEG upload object reused
 * from ApplyListResponse, that upload's id, a report status and a status history. Some keys map
 * through @SerializedName, while other fields keep snake_case names so Gson matches keys such as
 * "report_status" directly. Renaming one of those fields would silently stop it being filled.
 * Every value is a String, including price and status, so callers parse or compare them
 * themselves.
 */
package com.syrotix.baou.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ReservationDetailResponse {
    /**
     * Filled from the "reservation" object; null when that key is absent.
     */
    private Reservation reservation;
    /**
     * Parsed with ApplyListResponse.RowsBean.EegUploadBean, so a change to that class also changes
     * how this key is read.
     */
    @SerializedName("eeg_upload")
    private ApplyListResponse.RowsBean.EegUploadBean eegUploadBean;
    /**
     * Held as a String; Gson also reads a JSON number into a String field, as its text.
     */
    @SerializedName("eeg_upload_id")
    private String eegUploadId;
    /**
     * The field name is the JSON key itself, which is why its getter and setter keep the
     * underscore.
     */
    private String report_status;
    /**
     * Read from "status_change_lists", with a plural "lists", unlike the "status_change_list" key
     * in OnSiteServiceDetailResponse.
     */
    private List<StatusChangeList> status_change_lists;

    public Reservation getReservation() {
        return reservation;
    }

    public void setReservation(Reservation reservation) {
        this.reservation = reservation;
    }

    public ApplyListResponse.RowsBean.EegUploadBean getEegUploadBean() {
        return eegUploadBean;
    }

    public void setEegUploadBean(ApplyListResponse.RowsBean.EegUploadBean eegUploadBean) {
        this.eegUploadBean = eegUploadBean;
    }

    public String getEegUploadId() {
        return eegUploadId;
    }

    public void setEegUploadId(String eegUploadId) {
        this.eegUploadId = eegUploadId;
    }

    public String getReport_status() {
        return report_status;
    }

    public void setReport_status(String report_status) {
        this.report_status = report_status;
    }

    public List<StatusChangeList> getStatus_change_lists() {
        return status_change_lists;
    }

    public void setStatus_change_lists(List<StatusChangeList> status_change_lists) {
        this.status_change_lists = status_change_lists;
    }

    /**
     * Serializable, with serialVersionUID fixed at 1, so Java serialization does not reject a
     * stream written before a compatible field change; fields that were added or removed simply
     * take default values.
     */
    public static class Reservation implements Serializable {
        private static final long serialVersionUID = 1L;
        private String reservation_id;
        private String reservation_number;
        /**
         * Status as text, so checks compare strings rather than numbers.
         */
        private String status;
        /**
         * The price string as received; no numeric parsing or rounding is done here.
         */
        private String price;
        private String detection_name;
        private String detection_day;
        private String time;
        private String description;
        private String hospital_name;
        private String doctor_id;
        @SerializedName("medical_history")
        private String medicalHistory;
        private String contact_name;
        private String detected_person_name;
        private String medical_record_number;
        /**
         * Raw string; this class enforces no date format.
         */
        private String birth_day;
        private String phone;
        private String id_number;
        /**
         * A String here, whereas UserInfoResponse.UserBean holds gender as an Integer.
         */
        private String gender;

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

        public String getMedicalHistory() {
            return medicalHistory;
        }

        public void setMedicalHistory(String medicalHistory) {
            this.medicalHistory = medicalHistory;
        }

        public String getContact_name() {
            return contact_name;
        }

        public void setContact_name(String contact_name) {
            this.contact_name = contact_name;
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
     * One history entry, whose content and create_time are matched to JSON keys by field name.
     */
    public static class StatusChangeList {
        private String content;
        private String create_time;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }
}
