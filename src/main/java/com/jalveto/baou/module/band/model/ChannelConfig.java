/*
 * Holds a channel count in one public, mutable field.
 */
package com.jalveto.baou.module.band.model;

public class ChannelConfig {

  public int channelCount;

  public ChannelConfig(int channelCount) {
    this.channelCount = channelCount;
  }
}
