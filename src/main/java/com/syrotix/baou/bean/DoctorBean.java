/*
 * Wraps a Doctor together with a selection flag so that a list can mark which doctor has been
 * picked. The flag is separate from the Doctor itself, so toggling it changes nothing in the
 * Doctor object.
 */
package com.syrotix.baou.bean;

public class DoctorBean {
    private Doctor doctor;
    private boolean isSelected;

    /**
     * Both values are required up front; the flag can change later through setSelected.
     */
    public DoctorBean(Doctor doctor, boolean isSelected) {
        this.doctor = doctor;
        this.isSelected = isSelected;
    }

    public Doctor getDoctor() {
        return doctor;
    }

    public void setDoctor(Doctor doctor) {
        this.doctor = doctor;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        return "DoctorBean{" +
                "doctor=" + doctor +
                ", isSelected=" + isSelected +
                '}';
    }
}
