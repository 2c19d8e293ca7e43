/*
 * Lists comparison rows, each wrapping one StatisticListBean under the JSON key statistic. The
 * wrapper adds no fields, so callers unwrap each row to reach the data.
 */
package com.syrotix.baou.model.response;

import com.syrotix.baou.bean.StatisticListBean;

import java.util.List;

public class EfficacyCompareResponse {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {
        private StatisticListBean statistic;

        public StatisticListBean getStatistic() {
            return statistic;
        }

        public void setStatistic(StatisticListBean statistic) {
            this.statistic = statistic;
        }
    }
}
