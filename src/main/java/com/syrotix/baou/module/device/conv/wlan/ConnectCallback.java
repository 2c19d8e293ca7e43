package com.syrotix.baou.module.device.conv.wlan;

/** The outcome of joining a network: its SSID and whether the phone joined it. */
public interface ConnectCallback {
    void onConnect(String ssid, boolean isConnect);
}
