/*
 * Lists devices, each with its identifier and a bind flag kept as the raw integer from the JSON.
 */
package com.syrotix.baou.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceResponse {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {
        @SerializedName("device_id")
        private String deviceId;
        /**
         * With no is_bind key the primitive stays 0, the same as a sent 0.
         */
        @SerializedName("is_bind")
        private int isBind;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public int getIsBind() {
            return isBind;
        }

        public void setIsBind(int isBind) {
            this.isBind = isBind;
        }
    }
}
