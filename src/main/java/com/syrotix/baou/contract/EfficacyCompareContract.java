/*
 * Pairs a view and a presenter for the efficacy comparison query, whose result reaches the view
 * through showCompare.
 */
package com.syrotix.baou.contract;

import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.common.base.BaseView2;
import com.syrotix.baou.model.response.EfficacyCompareResponse;

/**
 * 疗效对比
 *
 */

public interface EfficacyCompareContract {

    interface View2 extends BaseView2<Presenter> {

        /**
         * The result is a bare ApiResponse, not wrapped in OkGo's Response as some other contracts
         * do.
         */
        void showCompare(ApiResponse<EfficacyCompareResponse> response);
    }

    interface Presenter extends com.syrotix.baou.common.base.Presenter {
        /**
         * 查询疗效对比
         *
         * @param qs
         */
        void loadCompare(Integer... qs);
    }
}
