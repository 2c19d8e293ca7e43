/*
 * Mutable holder for one reading: a time string plus accX/accY/accZ and angX/angY/angZ values,
 * read and written through plain getters and setters. All fields are boxed Double or String, so
 * each one stays null until its setter is called.
 */
package com.jalveto.baou.module.bong.util;

public class AccelerationData {
    private String time;
    private Double accX;
    private Double accY;
    private Double accZ;
    private Double angX;
    private Double angY;
    private Double angZ;

    public Double getAccX() {
        return this.accX;
    }

    public void setAccX(Double accX) {
        this.accX = accX;
    }

    public Double getAccY() {
        return this.accY;
    }

    public void setAccY(Double accY) {
        this.accY = accY;
    }

    public Double getAccZ() {
        return this.accZ;
    }

    public void setAccZ(Double accZ) {
        this.accZ = accZ;
    }

    public Double getAngX() {
        return this.angX;
    }

    public void setAngX(Double angX) {
        this.angX = angX;
    }

    public Double getAngY() {
        return this.angY;
    }

    public void setAngY(Double angY) {
        this.angY = angY;
    }

    public Double getAngZ() {
        return this.angZ;
    }

    public void setAngZ(Double angZ) {
        this.angZ = angZ;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Unset fields print as null, for example "accX=null", because the string concatenation does
     * not check them.
     */
    @Override
    public String toString() {
        return "AccelerationData{" +
                "time='" + time + '\'' +
                ", accX=" + accX +
                ", accY=" + accY +
                ", accZ=" + accZ +
                ", angX=" + angX +
                ", angY=" + angY +
                ", angZ=" + angZ +
                '}';
    }
}
