/*
 * Pairs a view and a presenter for loading a monitoring report by user, year, month, time and
 * type, shown through showReport.
 */
package com.syrotix.baou.contract;

import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.common.base.BaseView2;
import com.syrotix.baou.model.response.MonitorReportResponse;

/**
 * 监测报告
 *
 */

public interface MonitorReportContract {

    interface View2 extends BaseView2<Presenter> {

        /**
         * The report arrives as a bare ApiResponse typed to MonitorReportResponse.
         */
        void showReport(ApiResponse<MonitorReportResponse> response);
    }

    interface Presenter extends com.syrotix.baou.common.base.Presenter {
        /**
         * 查询监测报告
         *
         * @param userId
         * @param year
         * @param month
         * @param time
         * @param type
         */
        void loadReport(Integer userId, Integer year, Integer month, Integer time, Integer type);
    }
}
