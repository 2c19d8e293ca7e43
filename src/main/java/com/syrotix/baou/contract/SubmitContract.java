package com.syrotix.baou.contract;

import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.common.base.BaseView2;

/**
 * 保存处方单
 *
 */

public interface SubmitContract {

    interface View2 extends BaseView2<Presenter> {

        void showResult(ApiResponse response);
    }

    /**
     * The save outcome is reported only through showResult.
     */
    interface Presenter extends com.syrotix.baou.common.base.Presenter {
        /**
         * 保存处方单
         *
         * @param userId
         * @param content
         */
        void savePrescription(Integer userId, String content);
    }
}
