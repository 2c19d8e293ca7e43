/*
 * Models monitoring plans. Each MonitorPlan carries ids, two pairs of start and end times, a
 * duration, a frequency, a video flag, a status and a remark, which Gson reads from snake_case
 * keys where they are annotated. MonitorPlan is Serializable with a fixed serialVersionUID, so a
 * plan can be written with Java serialization, but the list wrapper cannot.
 */
package com.syrotix.baou.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EquipPlanResponse {
    private List<MonitorPlan> rows;

    public List<MonitorPlan> getRows() {
        return rows;
    }

    public void setRows(List<MonitorPlan> rows) {
        this.rows = rows;
    }

    public static class MonitorPlan implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Boxed, so a missing id stays null, while the int fields further down default to 0.
         */
        @SerializedName("monitor_plan_id")
        private Integer monitorPlanId;
        @SerializedName("patient_id")
        private Integer patientId;
        /**
         * monitor_start_time/monitor_end_time and start_time/end_time are separate keys stored
         * side by side, and nothing here relates them or checks them against each other.
         */
        @SerializedName("monitor_start_time")
        private String monitorStartTime;
        @SerializedName("monitor_end_time")
        private String monitorEndTime;
        @SerializedName("start_time")
        private String startTime;
        @SerializedName("end_time")
        private String endTime;
        /**
         * Duration and frequency arrive as strings and stay unparsed, so any arithmetic on them
         * needs a conversion by the caller.
         */
        private String duration;
        private String frequency;
        /**
         * Primitive int, so an absent is_video leaves 0, which reads the same as a sent 0.
         */
        @SerializedName("is_video")
        private int isVideo;
        /**
         * Also primitive and unannotated, so it is filled from the key status and defaults to 0
         * when missing. The codes it holds are not interpreted here.
         */
        private int status;
        /**
         * Free text that may be null.
         */
        private String remark;
        @SerializedName("create_time")
        private String createTime;

        public Integer getMonitorPlanId() {
            return monitorPlanId;
        }

        public void setMonitorPlanId(Integer monitorPlanId) {
            this.monitorPlanId = monitorPlanId;
        }

        public Integer getPatientId() {
            return patientId;
        }

        public void setPatientId(Integer patientId) {
            this.patientId = patientId;
        }

        public String getMonitorStartTime() {
            return monitorStartTime;
        }

        public void setMonitorStartTime(String monitorStartTime) {
            this.monitorStartTime = monitorStartTime;
        }

        public String getMonitorEndTime() {
            return monitorEndTime;
        }

        public void setMonitorEndTime(String monitorEndTime) {
            this.monitorEndTime = monitorEndTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getFrequency() {
            return frequency;
        }

        public void setFrequency(String frequency) {
            this.frequency = frequency;
        }

        public int getIsVideo() {
            return isVideo;
        }

        public void setIsVideo(int isVideo) {
            this.isVideo = isVideo;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
