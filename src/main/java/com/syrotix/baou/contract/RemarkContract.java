package com.syrotix.baou.contract;

import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.common.base.BaseView2;

/**
 * 编辑标注
 *
 */

public interface RemarkContract {

    interface View2 extends BaseView2<Presenter> {

        void showResult(ApiResponse response);
    }

    /**
     * id is a boxed Integer and remarks a String. The outcome arrives through showResult.
     */
    interface Presenter extends com.syrotix.baou.common.base.Presenter {

        /**
         * 保存批注信息
         *
         * @param id      批注ID
         * @param remarks
         */
        void submitRemark(Integer id, String remarks);
    }
}
