/*
 * Models one doctor's extended profile reply, made of the doctor fields, the department's
 * front-desk phone, the shared user record from UserInfoResponse, and a list of weekly visit
 * slots. Each part is a separate JSON object or array that Gson fills independently. Any of them
 * may be null when the reply omits it.
 */
package com.syrotix.baou.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DoctorExtResponse {
    @SerializedName("doctor_ext")
    private DoctorExt doctorExt;
    private DepartmentBean department;
    private UserInfoResponse.UserBean user;
    /**
     * Null, not empty, when the key is missing, so callers that iterate it need a null check.
     */
    @SerializedName("visit_time_list")
    private List<VisitTimeList> visitTimeList;

    public DoctorExt getDoctorExt() {
        return doctorExt;
    }

    public void setDoctorExt(DoctorExt doctorExt) {
        this.doctorExt = doctorExt;
    }

    public DepartmentBean getDepartment() {
        return department;
    }

    public void setDepartment(DepartmentBean department) {
        this.department = department;
    }

    public UserInfoResponse.UserBean getUser() {
        return user;
    }

    public void setUser(UserInfoResponse.UserBean user) {
        this.user = user;
    }

    public List<VisitTimeList> getVisitTimeList() {
        return visitTimeList;
    }

    public void setVisitTimeList(List<VisitTimeList> visitTimeList) {
        this.visitTimeList = visitTimeList;
    }

    /**
     * Has the same keys as DoctorListResponse.DoctorBean except title_name, but it is a separate
     * type and is not Serializable.
     */
    public static class DoctorExt {
        /**
         * Boxed Integer, so a missing doctor_id stays null rather than becoming 0.
         */
        @SerializedName("doctor_id")
        private Integer doctorId;
        @SerializedName("user_name")
        private String userName;
        @SerializedName("hospital_name")
        private String hospitalName;
        @SerializedName("department_name")
        private String departmentName;

        public Integer getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(Integer doctorId) {
            this.doctorId = doctorId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public void setHospitalName(String hospitalName) {
            this.hospitalName = hospitalName;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public void setDepartmentName(String departmentName) {
            this.departmentName = departmentName;
        }
    }

    public static class DepartmentBean {
        /**
         * Stored as the sent string, with no formatting or validation.
         */
        @SerializedName("front_desk_phone")
        private String frontDeskPhone;

        public String getFrontDeskPhone() {
            return frontDeskPhone;
        }

        public void setFrontDeskPhone(String frontDeskPhone) {
            this.frontDeskPhone = frontDeskPhone;
        }
    }

    public static class VisitTimeList {
        /**
         * The day number as sent. Nothing here bounds it or maps it to a weekday name.
         */
        @SerializedName("day_of_week")
        private Integer dayOfWeek;
        /**
         * Free text as the server sends it, with no time parsing in this class.
         */
        @SerializedName("visit_time")
        private String visitTime;

        public Integer getDayOfWeek() {
            return dayOfWeek;
        }

        public void setDayOfWeek(Integer dayOfWeek) {
            this.dayOfWeek = dayOfWeek;
        }

        public String getVisitTime() {
            return visitTime;
        }

        public void setVisitTime(String visitTime) {
            this.visitTime = visitTime;
        }
    }
}
