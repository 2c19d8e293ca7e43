/*
 * Holds three string fields that Gson fills from JSON, and each is left null when its key is
 * absent.
 */
package com.syrotix.baou.bean;

import com.google.gson.annotations.SerializedName;

public class PortableDeviceStatus {
    private String status;
    private String type;
    /**
     * Binds the JSON key start_time to this camelCase field.
     */
    @SerializedName("start_time")
    private String startTime;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
