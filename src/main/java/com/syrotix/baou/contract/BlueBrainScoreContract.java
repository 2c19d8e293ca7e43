/*
 * Pairs a view and a presenter for the blue brain score screen. The presenter loads the score and
 * a month's morbidity logs and deletes a log, and the view receives the answers. The log and score
 * results arrive wrapped in OkGo's Response, while showResult gets a bare ApiResponse.
 */
package com.syrotix.baou.contract;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.common.base.BaseView2;
import com.syrotix.baou.model.response.BlueBrainScoreResponse;
import com.syrotix.baou.model.response.MorbidityLogListByYearMonthResponse;

public interface BlueBrainScoreContract {

    interface View2 extends BaseView2<Presenter> {

        /**
         * The OkGo Response wrapper reaches the view, so it can read the HTTP-level result as well
         * as the ApiResponse body.
         */
        void showMorbidityLogs(Response<ApiResponse<MorbidityLogListByYearMonthResponse>> response);

        void showResult(ApiResponse response);

        void showBlueBrainScore(Response<ApiResponse<BlueBrainScoreResponse>> response);
    }

    interface Presenter extends com.syrotix.baou.common.base.Presenter {

        void deleteMorbidityLog(Integer morbidityId);

        /**
         * Takes the same userId as loadBlueBrainScore, plus a year and month.
         */
        void loadMonthlyLogs(Integer userId, Integer year, Integer month);

        void loadBlueBrainScore(Integer qs);

    }
}
