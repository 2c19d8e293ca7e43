package com.syrotix.baou.contract;

import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.common.base.BaseView2;

/**
 * 意见反馈
 *
 */

public interface SubmitContract {

    interface View2 extends BaseView2<Presenter> {

        void showResult(ApiResponse response);
    }

    /**
     * The feedback outcome is reported only through showResult.
     */
    interface Presenter extends com.syrotix.baou.common.base.Presenter {
        /**
         * 提交反馈
         *
         * @param userId
         * @param content
         */
        void submitFeedback(Integer userId, String content);
    }
}
