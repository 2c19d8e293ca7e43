/*
 * Holds one reading of three acceleration values and three angle values, one of each for the X, Y
 * and Z axes.
 */
package com.syrotix.baou.bean;

public class BraceletDataBean {
    /**
     * Every field starts at 0.0, so an axis that was never set reads as zero.
     */
    private double accX;
    private double accY;
    private double accZ;
    private double angX;
    private double angY;
    private double angZ;

    public double getAccX() {
        return accX;
    }

    public void setAccX(double accX) {
        this.accX = accX;
    }

    public double getAccY() {
        return accY;
    }

    public void setAccY(double accY) {
        this.accY = accY;
    }

    public double getAccZ() {
        return accZ;
    }

    public void setAccZ(double accZ) {
        this.accZ = accZ;
    }

    public void setAngX(double angX) {
        this.angX = angX;
    }

    public void setAngY(double angY) {
        this.angY = angY;
    }

    public void setAngZ(double angZ) {
        this.angZ = angZ;
    }
}
