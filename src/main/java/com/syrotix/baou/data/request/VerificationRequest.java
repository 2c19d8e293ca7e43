/*
 * Sends phone registration calls to api, with no caching. No state is kept between calls, so the
 * caller must carry the mobile and the verifyCode that register needs.
 */
package com.syrotix.baou.data.request;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.CacheModel;
import com.syrotix.baou.model.response.VerificationResponse;

import io.reactivex.Observable;

public class VerificationRequest extends CacheModel {

    /**
     * Sends a registration code to the mobile number, given as a String.
     */
    public Observable<Response<ApiResponse<VerificationResponse>>> sendRegisterCode(String mobile) {
        return api.sendRegisterCode(mobile);
    }

    /**
     * mobile, userType, password and verifyCode are forwarded in that order; the password is
     * passed as a plain String parameter.
     */
    public Observable<Response<ApiResponse>> register(String mobile, Integer userType,
                                                   String password,
                                                   String verifyCode) {
        return api.register(mobile, userType, password, verifyCode);
    }
}
