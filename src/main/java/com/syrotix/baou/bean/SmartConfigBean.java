/*
 * Holds a device's name, host and MAC address as strings, with plain getters and setters.
 */
package com.syrotix.baou.bean;

public class SmartConfigBean {
    private String name;
    /**
     * The host is a string, so an IP address and a hostname fit alike.
     */
    private String host;
    private String mac;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
