/*
 * Pairs a view and a presenter for saving supplemental user information; the user returns through
 * showUser.
 */
package com.syrotix.baou.contract;

import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.common.base.BaseView2;
import com.syrotix.baou.model.response.UserInfoResponse;

/**
 * 用户信息
 *
 */

public interface UserInfoContract {

    interface View2 extends BaseView2<Presenter> {

        /**
         * The response is typed to the nested UserBean, the same type saveUser takes.
         */
        void showUser(ApiResponse<UserInfoResponse.UserBean> response);
    }

    interface Presenter extends com.syrotix.baou.common.base.Presenter {

        /**
         * 补充用户信息
         *
         * @param userBean
         */
        void saveUser(UserInfoResponse.UserBean userBean);
    }
}
