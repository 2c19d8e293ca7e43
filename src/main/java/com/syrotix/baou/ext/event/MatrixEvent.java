package com.syrotix.baou.ext.event;

/**
 * A block of EEG samples, one row per channel; the sender reuses one instance.
 */
public class MatrixEvent extends BaseEvent {

    private double[][] matrix;

    public MatrixEvent() {
        super(0);
    }

    public double[][] getMatrix() {
        return matrix;
    }

    public void setMatrix(double[][] matrix) {
        this.matrix = matrix;
    }
}
