/*
 * Pairs an Organization with a selection flag. getHospital and setHospital read and write that
 * organization field, and toString labels the object HospitalDataList.
 */
package com.syrotix.baou.bean;

public class OrganizeDataList {
    private Organization organization;
    private boolean isSelected;

    /**
     * The only constructor, so both values must be supplied. A null organization is stored as is.
     */
    public OrganizeDataList(Organization organization, boolean isSelected) {
        this.organization = organization;
        this.isSelected = isSelected;
    }

    public Organization getHospital() {
        return organization;
    }

    public void setHospital(Organization organization) {
        this.organization = organization;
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
                "organization=" + organization +
                ", isSelected=" + isSelected +
                '}';
    }
}
