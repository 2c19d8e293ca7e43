package com.syrotix.baou.module.device.conv.wlan;

/**
 * One Wi-Fi network from a scan: its SSID and whether the phone is on it ("已连接") or not
 * ("未连接").
 */
public class WifiItem {
    private final String ssid;
    private final String state;

    public WifiItem(String ssid, String state) {
        this.ssid = ssid;
        this.state = state;
    }

    public String getSsid() {
        return ssid;
    }

    public String getState() {
        return state;
    }
}
