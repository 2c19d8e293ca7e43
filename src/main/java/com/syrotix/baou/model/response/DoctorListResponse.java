/*
 * Models a doctor list where each row joins the doctor's summary, read from the JSON key doctor,
 * with the shared user record from UserInfoResponse. Both the row and doctor types are
 * Serializable with a fixed serialVersionUID. MineConsultationListResponse reuses RowsBean for its
 * doctor_bo part.
 */
package com.syrotix.baou.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DoctorListResponse {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean implements Serializable {
        /**
         * Fixed at 1 so that stored or passed instances stay readable after compatible field
         * changes. Java serialization of a row also needs its user object to be serializable.
         */
        private static final long serialVersionUID = 1L;
        /**
         * The JSON key is doctor, and the annotation keeps that mapping even though the Java name
         * differs.
         */
        @SerializedName("doctor")
        private DoctorBean doctorBean;
        private UserInfoResponse.UserBean user;

        public DoctorBean getDoctorBean() {
            return doctorBean;
        }

        public void setDoctorBean(DoctorBean doctorBean) {
            this.doctorBean = doctorBean;
        }

        public UserInfoResponse.UserBean getUser() {
            return user;
        }

        public void setUser(UserInfoResponse.UserBean user) {
            this.user = user;
        }
    }

    public static class DoctorBean implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Boxed, so an absent id is null, not 0.
         */
        @SerializedName("doctor_id")
        private Integer doctorId;
        @SerializedName("user_name")
        private String userName;
        /**
         * Plain title text as sent. Of the doctor types in these files, only this one carries it.
         */
        @SerializedName("title_name")
        private String titleName;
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

        public String getTitleName() {
            return titleName;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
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
}
