/*
 * Pairs a view and a presenter for updating a prescription's side-effect remarks, with the outcome
 * reported through showResult.
 */
package com.syrotix.baou.contract;

import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.common.base.BaseView2;

/**
 * 修改处方单 副作用
 *
 */

public interface RemarkContract {

    interface View2 extends BaseView2<Presenter> {

        /**
         * Receives the raw ApiResponse of the update.
         */
        void showResult(ApiResponse response);
    }

    interface Presenter extends com.syrotix.baou.common.base.Presenter {

        /**
         * 修改处方单 副作用
         *
         * @param id      患者ID
         * @param remarks
         */
        void updateUntowardEffect(Integer id, String remarks);
    }
}
