/*
 * Holds the patient account and the extended profile returned together in one response, parsed by
 * Gson into two nested types. The patient object maps its snake_case JSON keys straight onto
 * same-named String fields. The extended profile renames keys through annotations and stores each
 * birth and live place, marriage, education, career, political status and viability as a numeric
 * code beside its display name. The outer toString nests the toString output of both parts, so one
 * call prints the whole record.
 */
package com.syrotix.baou.model.response;

import com.google.gson.annotations.SerializedName;

public class UserExtendedInfoResponse {

    /**
     * No annotation, so Gson reads it from the key patient; it is null when that key is absent.
     */
    private PatientBean patient;
    /**
     * Public as well as exposed through its getter and setter, so code can change it directly
     * without going through setPatientExt.
     */
    @SerializedName(value = "patient_ext")
    public UserExtendedInfo patientExt;

    public PatientBean getPatient() {
        return patient;
    }

    /**
     * Replaces the whole PatientBean; passing null clears it, and toString then prints
     * patient=null.
     */
    public void setPatient(PatientBean patient) {
        this.patient = patient;
    }

    /**
     * Returns the same object held in the public field, so changes made through either path are
     * visible to both.
     */
    public UserExtendedInfo getPatientExt() {
        return patientExt;
    }

    public void setPatientExt(UserExtendedInfo patientExt) {
        this.patientExt = patientExt;
    }

    /**
     * Prints patientExt before patient; a null part appears as the text null instead of throwing,
     * because string concatenation converts null references.
     */
    @Override
    public String toString() {
        return "UserExtendedInfoResponse{" +
                "patientExt=" + patientExt +
                ", patient=" + patient +
                '}';
    }

    /**
     * Field names match the JSON keys exactly, so Gson needs no annotations here; every field,
     * including the times, flags and version, is kept as a raw String with no parsing.
     */
    public static class PatientBean {
        private String user_id;
        /**
         * Kept as the raw text from the JSON; no date parsing happens in this class, so the format
         * is whatever the server sent.
         */
        private String create_time;
        private String update_time;
        private String user_name;
        private String user_type;
        private String gender;
        /**
         * Stored as a String, so formatting such as leading zeros or a plus sign survives as
         * received.
         */
        private String phone;
        private String image_file_id;
        /**
         * Flags such as this are stored as text, so any check on them must compare strings rather
         * than test a boolean.
         */
        private String is_delete;
        private String is_activate;
        private String is_disable;
        /**
         * A String here, whereas the extended profile keeps its version as an Integer, so the two
         * cannot be compared without converting one.
         */
        private String version;

        /**
         * The getters and setters below pass values through unchanged, unlike the trimming setters
         * of UserExtendedInfo.
         */
        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_type() {
            return user_type;
        }

        public void setUser_type(String user_type) {
            this.user_type = user_type;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getImage_file_id() {
            return image_file_id;
        }

        public void setImage_file_id(String image_file_id) {
            this.image_file_id = image_file_id;
        }

        public String getIs_delete() {
            return is_delete;
        }

        public void setIs_delete(String is_delete) {
            this.is_delete = is_delete;
        }

        public String getIs_activate() {
            return is_activate;
        }

        public void setIs_activate(String is_activate) {
            this.is_activate = is_activate;
        }

        public String getIs_disable() {
            return is_disable;
        }

        public void setIs_disable(String is_disable) {
            this.is_disable = is_disable;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        /**
         * Lists user_id through version in a fixed order that differs from the field declarations,
         * quoting every value; a null field prints as 'null' inside quotes.
         */
        @Override
        public String toString() {
            return "PatientBean{" +
                    "user_id='" + user_id + '\'' +
                    ", user_name='" + user_name + '\'' +
                    ", user_type='" + user_type + '\'' +
                    ", gender='" + gender + '\'' +
                    ", phone='" + phone + '\'' +
                    ", image_file_id='" + image_file_id + '\'' +
                    ", is_delete='" + is_delete + '\'' +
                    ", is_activate='" + is_activate + '\'' +
                    ", is_disable='" + is_disable + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", update_time='" + update_time + '\'' +
                    ", version='" + version + '\'' +
                    '}';
        }
    }


    /**
     * Each location and profile attribute comes as a Long code with a matching name string, for
     * example birth_city and birth_city_name, and the two are set independently, so nothing keeps
     * them consistent. Gson fills these fields by reflection without calling the setters, so
     * values read from JSON keep any surrounding whitespace; only values passed through the
     * setters get trimmed.
     */
    public static class UserExtendedInfo {
        /**
         * Boxed types throughout, so a missing JSON key leaves null instead of 0.
         */
        @SerializedName(value = "patient_id")
        private Integer patientId;

        @SerializedName(value = "user_name")
        private String userName;

        /**
         * A Long code for the birth region; birth_region_name beside it holds the matching text.
         */
        @SerializedName(value = "birth_region")
        private Long birthRegion;

        @SerializedName(value = "birth_region_name")
        private String birthRegionName;

        @SerializedName(value = "birth_province")
        private Long birthProvince;

        @SerializedName(value = "birth_province_name")
        private String birthProvinceName;

        @SerializedName(value = "birth_city")
        private Long birthCity;

        @SerializedName(value = "birth_city_name")
        private String birthCityName;

        /**
         * The live group mirrors the birth group, region to province to city, each with its own
         * code and name.
         */
        @SerializedName(value = "live_region")
        private Long liveRegion;

        @SerializedName(value = "live_region_name")
        private String liveRegionName;

        @SerializedName(value = "live_province")
        private Long liveProvince;

        @SerializedName(value = "live_province_name")
        private String liveProvinceName;

        @SerializedName(value = "live_city")
        private Long liveCity;

        @SerializedName(value = "live_city_name")
        private String liveCityName;

        /**
         * Unannotated fields like this one take the JSON key with the same name, here marriage.
         */
        private Long marriage;

        @SerializedName(value = "marriage_name")
        private String marriageName;

        private Long education;

        @SerializedName(value = "education_name")
        private String educationName;

        private Long career;

        @SerializedName(value = "career_name")
        private String careerName;

        /**
         * Annotated because the JSON key political_status differs from the camelCase field name.
         */
        @SerializedName(value = "political_status")
        private Long politicalStatus;

        @SerializedName(value = "political_status_name")
        private String politicalStatusName;

        private Long viability;

        @SerializedName(value = "viability_name")
        private String viabilityName;

        private Integer version;

        public Integer getPatientId() {
            return patientId;
        }

        public void setPatientId(Integer patientId) {
            this.patientId = patientId;
        }

        public String getUserName() {
            return userName;
        }

        /**
         * Trims before storing, so " abc " is kept as "abc"; null is stored as null rather than
         * causing a NullPointerException from trim().
         */
        public void setUserName(String userName) {
            this.userName = userName == null ? null : userName.trim();
        }

        public Long getBirthRegion() {
            return birthRegion;
        }

        /**
         * Numeric codes are stored as given; no check ties this value to birthRegionName.
         */
        public void setBirthRegion(Long birthRegion) {
            this.birthRegion = birthRegion;
        }

        public String getBirthRegionName() {
            return birthRegionName;
        }

        /**
         * Same rule as setUserName: leading and trailing whitespace is removed and null passes
         * through; an all-blank value becomes an empty string, not null.
         */
        public void setBirthRegionName(String birthRegionName) {
            this.birthRegionName = birthRegionName == null ? null : birthRegionName.trim();
        }

        public Long getBirthProvince() {
            return birthProvince;
        }

        public void setBirthProvince(Long birthProvince) {
            this.birthProvince = birthProvince;
        }

        public String getBirthProvinceName() {
            return birthProvinceName;
        }

        public void setBirthProvinceName(String birthProvinceName) {
            this.birthProvinceName = birthProvinceName == null ? null : birthProvinceName.trim();
        }

        public Long getBirthCity() {
            return birthCity;
        }

        public void setBirthCity(Long birthCity) {
            this.birthCity = birthCity;
        }

        public String getBirthCityName() {
            return birthCityName;
        }

        public void setBirthCityName(String birthCityName) {
            this.birthCityName = birthCityName == null ? null : birthCityName.trim();
        }

        public Long getLiveRegion() {
            return liveRegion;
        }

        public void setLiveRegion(Long liveRegion) {
            this.liveRegion = liveRegion;
        }

        public String getLiveRegionName() {
            return liveRegionName;
        }

        public void setLiveRegionName(String liveRegionName) {
            this.liveRegionName = liveRegionName == null ? null : liveRegionName.trim();
        }

        public Long getLiveProvince() {
            return liveProvince;
        }

        public void setLiveProvince(Long liveProvince) {
            this.liveProvince = liveProvince;
        }

        public String getLiveProvinceName() {
            return liveProvinceName;
        }

        public void setLiveProvinceName(String liveProvinceName) {
            this.liveProvinceName = liveProvinceName == null ? null : liveProvinceName.trim();
        }

        public Long getLiveCity() {
            return liveCity;
        }

        public void setLiveCity(Long liveCity) {
            this.liveCity = liveCity;
        }

        public String getLiveCityName() {
            return liveCityName;
        }

        /**
         * Trims like the other name setters; the code set by setLiveCity is not looked up or
         * changed here.
         */
        public void setLiveCityName(String liveCityName) {
            this.liveCityName = liveCityName == null ? null : liveCityName.trim();
        }

        public Long getMarriage() {
            return marriage;
        }

        public void setMarriage(Long marriage) {
            this.marriage = marriage;
        }

        public String getMarriageName() {
            return marriageName;
        }

        public void setMarriageName(String marriageName) {
            this.marriageName = marriageName == null ? null : marriageName.trim();
        }

        public Long getEducation() {
            return education;
        }

        public void setEducation(Long education) {
            this.education = education;
        }

        public String getEducationName() {
            return educationName;
        }

        public void setEducationName(String educationName) {
            this.educationName = educationName == null ? null : educationName.trim();
        }

        public Long getCareer() {
            return career;
        }

        public void setCareer(Long career) {
            this.career = career;
        }

        public String getCareerName() {
            return careerName;
        }

        public void setCareerName(String careerName) {
            this.careerName = careerName == null ? null : careerName.trim();
        }

        public Long getPoliticalStatus() {
            return politicalStatus;
        }

        /**
         * Accepts any Long, including null or negative values, without checking.
         */
        public void setPoliticalStatus(Long politicalStatus) {
            this.politicalStatus = politicalStatus;
        }

        public String getPoliticalStatusName() {
            return politicalStatusName;
        }

        public void setPoliticalStatusName(String politicalStatusName) {
            this.politicalStatusName = politicalStatusName == null ? null : politicalStatusName.trim();
        }

        public Long getViability() {
            return viability;
        }

        public void setViability(Long viability) {
            this.viability = viability;
        }

        public String getViabilityName() {
            return viabilityName;
        }

        public void setViabilityName(String viabilityName) {
            this.viabilityName = viabilityName == null ? null : viabilityName.trim();
        }

        public Integer getVersion() {
            return version;
        }

        /**
         * Stores the number as given; nothing in this class increments or compares it.
         */
        public void setVersion(Integer version) {
            this.version = version;
        }

        /**
         * Starts with the outer class's label, so inside UserExtendedInfoResponse.toString the
         * nested part reads as patientExt=UserExtendedInfoResponse{...}; numeric codes print bare
         * and name strings are quoted.
         */
        @Override
        public String toString() {
            return "UserExtendedInfoResponse{" +
                    "patientId=" + patientId +
                    ", userName='" + userName + '\'' +
                    ", birthRegion=" + birthRegion +
                    ", birthRegionName='" + birthRegionName + '\'' +
                    ", birthProvince=" + birthProvince +
                    ", birthProvinceName='" + birthProvinceName + '\'' +
                    ", birthCity=" + birthCity +
                    ", birthCityName='" + birthCityName + '\'' +
                    ", liveRegion=" + liveRegion +
                    ", liveRegionName='" + liveRegionName + '\'' +
                    ", liveProvince=" + liveProvince +
                    ", liveProvinceName='" + liveProvinceName + '\'' +
                    ", liveCity=" + liveCity +
                    ", liveCityName='" + liveCityName + '\'' +
                    ", marriage=" + marriage +
                    ", marriageName='" + marriageName + '\'' +
                    ", education=" + education +
                    ", educationName='" + educationName + '\'' +
                    ", career=" + career +
                    ", careerName='" + careerName + '\'' +
                    ", politicalStatus=" + politicalStatus +
                    ", politicalStatusName='" + politicalStatusName + '\'' +
                    ", viability=" + viability +
                    ", viabilityName='" + viabilityName + '\'' +
                    ", version=" + version +
                    '}';
        }
    }
}
