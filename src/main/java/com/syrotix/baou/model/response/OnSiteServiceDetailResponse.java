/*
 * Holds a parsed on-site service detail reply: one order object and a list of status-change
 * entries. Gson fills the fields by reflection. Snake_case JSON keys map to fields through
 * @SerializedName, and the other fields match keys by their own names. The setters serve only code
 * that builds the object by hand. Nothing is validated, so any key missing from the JSON leaves
 * its field null, or 0 for the int status.
 */
package com.syrotix.baou.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OnSiteServiceDetailResponse {
    /**
     * Filled from the "eeg_door_test" JSON object; stays null when the reply omits that key.
     */
    @SerializedName("eeg_door_test")
    private EegDoorTestBean eegDoorTest;
    /**
     * Keeps the order of the JSON array; it is null, not an empty list, when the key is missing.
     */
    @SerializedName("status_change_list")
    private List<StatusChangeListBean> statusChangeList;

    public EegDoorTestBean getEegDoorTest() {
        return eegDoorTest;
    }

    public void setEegDoorTest(EegDoorTestBean eegDoorTest) {
        this.eegDoorTest = eegDoorTest;
    }

    public List<StatusChangeListBean> getStatusChangeList() {
        return statusChangeList;
    }

    public void setStatusChangeList(List<StatusChangeListBean> statusChangeList) {
        this.statusChangeList = statusChangeList;
    }

    /**
     * The order record; every field is a String except status.
     */
    public static class EegDoorTestBean {
        @SerializedName("order_no")
        private String orderNo;
        /**
         * A plain int, so a missing or null "status" key reads as 0, and that cannot be told apart
         * from a real status of 0.
         */
        private int status;
        private String linkman;
        private String phone;
        /**
         * Kept as the raw string from the reply; no date parsing happens here.
         */
        @SerializedName("reservation_date")
        private String reservationDate;
        @SerializedName("address_detail")
        private String addressDetail;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getLinkman() {
            return linkman;
        }

        public void setLinkman(String linkman) {
            this.linkman = linkman;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getReservationDate() {
            return reservationDate;
        }

        public void setReservationDate(String reservationDate) {
            this.reservationDate = reservationDate;
        }

        public String getAddressDetail() {
            return addressDetail;
        }

        public void setAddressDetail(String addressDetail) {
            this.addressDetail = addressDetail;
        }
    }

    /**
     * One entry of the status history: its text and its create_time, both held as raw strings.
     */
    public static class StatusChangeListBean {
        private String text;
        @SerializedName("create_time")
        private String createTime;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
