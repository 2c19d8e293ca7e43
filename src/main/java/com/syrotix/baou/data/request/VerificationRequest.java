package com.syrotix.baou.data.request;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.CacheModel;
import com.syrotix.baou.model.response.VerificationResponse;

import io.reactivex.Observable;

public class VerificationRequest extends CacheModel {

    /**
     * userId is a String here, unlike the Integer user ids in most other requests.
     */
    public Observable<Response<ApiResponse<VerificationResponse>>> getVerification(String userId) {
        return api.sendRegisterCode(userId);
    }

    /**
     * Fields go through as entered; nothing is validated here.
     */
    public Observable<Response<ApiResponse>> submitVerification(String name, Integer cardType,
                                                   String cardNumber,
                                                   String phoneNum) {
        return api.register(name, cardType, cardNumber, phoneNum);
    }
}
