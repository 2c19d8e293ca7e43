/*
 * Carries a two-dimensional array of filtered samples, posted as an EventBus event.
 */
package com.jalveto.baou.module.band.model;

public class EegData {

  private double[][] data;

  public double[][] getData() {
    return data;
  }

  public void setData(double[][] data) {
    this.data = data;
  }
}
