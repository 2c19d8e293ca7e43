/*
 * Carries a monitoring report parsed by Gson: a count per time slot plus a list of statistic
 * entries.
 */
package com.syrotix.baou.model.response;

import com.google.gson.annotations.SerializedName;
import com.syrotix.baou.bean.StatisticListBean;

import java.util.List;
import java.util.Map;

public class MonitorReportResponse {
    /**
     * JSON object keys are strings, so Gson parses each one into an Integer; a key such as "7"
     * becomes 7, and a non-numeric key makes parsing fail.
     */
    @SerializedName(value = "time_slot_count")
    private Map<Integer, Integer> timeSlotCount;
    @SerializedName(value = "statistic_list")
    private List<StatisticListBean> statisticList;

    public Map<Integer, Integer> getTimeSlotCount() {
        return timeSlotCount;
    }

    public void setTimeSlotCount(Map<Integer, Integer> timeSlotCount) {
        this.timeSlotCount = timeSlotCount;
    }

    public List<StatisticListBean> getStatisticList() {
        return statisticList;
    }

    public void setStatisticList(List<StatisticListBean> statisticList) {
        this.statisticList = statisticList;
    }
}
