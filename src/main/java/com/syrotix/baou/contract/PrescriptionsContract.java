/*
 * Pairs a view and a presenter for loading prescriptions page by page; each page reaches
 * showPrescriptions.
 */
package com.syrotix.baou.contract;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.common.base.BaseView2;
import com.syrotix.baou.model.response.PrescriptionsResponse;

/**
 * 用药管理
 *
 */

public interface PrescriptionsContract {

    interface View2 extends BaseView2<Presenter> {

        /**
         * moreItem comes with each page, and the response stays wrapped in OkGo's Response.
         */
        void showPrescriptions(Response<ApiResponse<PrescriptionsResponse>> response, boolean moreItem);

    }

    interface Presenter extends com.syrotix.baou.common.base.Presenter {

        /**
         * 查询处方
         *
         * @param page
         * @param size
         * @param qs
         * @param reset
         */
        void loadPrescriptions(Integer page, Integer size, Integer qs, boolean reset);

    }
}
