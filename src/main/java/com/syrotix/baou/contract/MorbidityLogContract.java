/*
 * Pairs a view and a presenter for paged morbidity log queries and automatic correction. Logs
 * return through showLogs, and other outcomes go to showResult.
 */
package com.syrotix.baou.contract;

import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.common.base.BaseView2;
import com.syrotix.baou.model.response.MorbidityLogListResponse;

/**
 * 发病日志
 *
 */

public interface MorbidityLogContract {

    interface View2 extends BaseView2<Presenter> {

        void showResult(ApiResponse response);

        /**
         * fromDay is the same flag passed to queryLogs, returned with the logs so the view knows
         * which kind of request they answer.
         */
        void showLogs(ApiResponse<MorbidityLogListResponse> response, boolean fromDay);
    }

    interface Presenter extends com.syrotix.baou.common.base.Presenter {

        void queryLogs(Integer page, Integer size, Integer userId,
                       Integer year, Integer month, boolean fromDay);

        /**
         * Takes several types as an Integer array and a single Integer items count or id,
         * alongside the user.
         */
        void autoCorrectMorbidityLog(Integer userId, Integer[] types, Integer items);
    }
}
