/*
 * Collects the fields of a detection application form: the applicant's name, patient number, birth
 * date, gender, ID card number, an emergency contact and an optional doctor. It has no Gson
 * annotations, so its field names would be its JSON keys if it were serialized, and it holds
 * values without checking them. toString prints every field.
 */
package com.syrotix.baou.bean;

public class DetectionApplyBean {
    private String applyName;
    private String applyPatientNum;
    private String applyBirth;
    /**
     * A primitive int, so an unset gender reads as 0 and cannot be told apart from a gender code
     * that is itself 0.
     */
    private int applyGender;
    private String applyIdCardNum;
    private String applyContactName;
    private String applyContactPhone;
    /**
     * Defaults to false when never set; doctorId and applyDoctorName are meaningful only alongside
     * this flag as set by the caller, and nothing here enforces that they agree.
     */
    private boolean applyDoctor;
    /**
     * Boxed Integer, so null marks "no doctor chosen", unlike the primitive gender field.
     */
    private Integer doctorId;
    private String applyDoctorName;

    public String getApplyName() {
        return applyName;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    public String getApplyPatientNum() {
        return applyPatientNum;
    }

    public void setApplyPatientNum(String applyPatientNum) {
        this.applyPatientNum = applyPatientNum;
    }

    public String getApplyBirth() {
        return applyBirth;
    }

    public void setApplyBirth(String applyBirth) {
        this.applyBirth = applyBirth;
    }

    public int getApplyGender() {
        return applyGender;
    }

    public void setApplyGender(int applyGender) {
        this.applyGender = applyGender;
    }

    public String getApplyIdCardNum() {
        return applyIdCardNum;
    }

    public void setApplyIdCardNum(String applyIdCardNum) {
        this.applyIdCardNum = applyIdCardNum;
    }

    public String getApplyContactName() {
        return applyContactName;
    }

    public void setApplyContactName(String applyContactName) {
        this.applyContactName = applyContactName;
    }

    public String getApplyContactPhone() {
        return applyContactPhone;
    }

    public void setApplyContactPhone(String applyContactPhone) {
        this.applyContactPhone = applyContactPhone;
    }

    public boolean isApplyDoctor() {
        return applyDoctor;
    }

    public void setApplyDoctor(boolean applyDoctor) {
        this.applyDoctor = applyDoctor;
    }

    public Integer getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(Integer doctorId) {
        this.doctorId = doctorId;
    }

    public String getApplyDoctorName() {
        return applyDoctorName;
    }

    public void setApplyDoctorName(String applyDoctorName) {
        this.applyDoctorName = applyDoctorName;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, so a null prints as 'null' and an empty value as
        // ''; the gender, the doctor flag and doctorId are printed bare.
        return "DetectionApplyBean{" +
                "applyName='" + applyName + '\'' +
                ", applyPatientNum='" + applyPatientNum + '\'' +
                ", applyBirth='" + applyBirth + '\'' +
                ", applyGender=" + applyGender +
                ", applyIdCardNum='" + applyIdCardNum + '\'' +
                ", applyContactName='" + applyContactName + '\'' +
                ", applyContactPhone='" + applyContactPhone + '\'' +
                ", applyDoctor=" + applyDoctor +
                ", doctorId=" + doctorId +
                ", applyDoctorName='" + applyDoctorName + '\'' +
                '}';
    }
}
