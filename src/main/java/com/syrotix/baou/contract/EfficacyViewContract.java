/*
 * Pairs a view and a presenter for loading an efficacy detail by one Integer key and showing it
 * through showView.
 */
package com.syrotix.baou.contract;

import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.common.base.BaseView2;
import com.syrotix.baou.model.response.EfficacyViewResponse;

/**
 * 疗效详情
 *
 */

public interface EfficacyViewContract {

    interface View2 extends BaseView2<Presenter> {

        void showView(ApiResponse<EfficacyViewResponse> response);
    }

    interface Presenter extends com.syrotix.baou.common.base.Presenter {

        /**
         * 查询疗效详情
         *
         * @param qs
         */
        void loadView(Integer qs);
    }
}
