/*
 * Carries one month's morbidity log rows, nested under current_month, together with a count for
 * the previous month, both filled by Gson from the response.
 */
package com.syrotix.baou.model.response;

import com.google.gson.annotations.SerializedName;
import com.syrotix.baou.bean.MorbidityLogDTO;

import java.io.Serializable;
import java.util.List;

public class MorbidityLogListByYearMonthResponse implements Serializable {
    @SerializedName(value = "current_month")
    private CurrentMonthBean currentMonth;
    /**
     * A boxed Integer, so it stays null rather than 0 when last_month_count is missing.
     */
    @SerializedName(value = "last_month_count")
    private Integer lastMonthCount;

    public CurrentMonthBean getCurrentMonth() {
        return currentMonth;
    }

    public void setCurrentMonth(CurrentMonthBean currentMonth) {
        this.currentMonth = currentMonth;
    }

    public Integer getLastMonthCount() {
        return lastMonthCount;
    }

    public void setLastMonthCount(Integer lastMonthCount) {
        this.lastMonthCount = lastMonthCount;
    }

    /**
     * Implements Serializable so the outer object, which holds it, can go through Java
     * serialization too.
     */
    public static class CurrentMonthBean implements Serializable {
        private List<MorbidityLogDTO> rows;

        public List<MorbidityLogDTO> getRows() {
            return rows;
        }

        public void setRows(List<MorbidityLogDTO> rows) {
            this.rows = rows;
        }
    }
}
