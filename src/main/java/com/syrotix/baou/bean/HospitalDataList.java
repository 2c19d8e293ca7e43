/*
 * Wraps a Hospital with a selection flag so that a list can mark the chosen hospital without
 * changing the Hospital object. It repeats the same pattern that DoctorBean uses for doctors.
 */
package com.syrotix.baou.bean;

public class HospitalDataList {
    private Hospital hospital;
    private boolean isSelected;

    /**
     * Both the hospital and its initial selection state must be given at construction.
     */
    public HospitalDataList(Hospital hospital, boolean isSelected) {
        this.hospital = hospital;
        this.isSelected = isSelected;
    }

    public Hospital getHospital() {
        return hospital;
    }

    public void setHospital(Hospital hospital) {
        this.hospital = hospital;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        return "HospitalDataList{" +
                "hospital=" + hospital +
                ", isSelected=" + isSelected +
                '}';
    }
}
