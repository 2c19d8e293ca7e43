/*
 * Pairs a view and a presenter for sending a verification code to a mobile number and then
 * checking it. Each step has its own view callback.
 */
package com.syrotix.baou.contract;

import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.common.base.BaseView2;
import com.syrotix.baou.model.response.VerificationResponse;

public interface VerificationContract {

    /**
     * The view interface here is named View, not View2.
     */
    interface View extends BaseView2<Presenter> {

        void showVerification(ApiResponse<VerificationResponse> response);

        void showRegisterResult(ApiResponse response);
    }

    interface Presenter extends com.syrotix.baou.common.base.Presenter {

        /**
         * 发送验证码
         *
         * @param mobile
         */
        void sendCode(String mobile);

        /**
         * Checks a code with the time, type and mobile number that go with it; the result reaches
         * the view through showRegisterResult or showVerification.
         */
        void verifyCode(String verifyTime, Integer verifyType, String mobile, String verifyCode);
    }

}
