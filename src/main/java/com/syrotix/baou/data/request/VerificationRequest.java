package com.syrotix.baou.data.request;

import com.b.a.j.e_2;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.CacheModel;
import com.syrotix.baou.model.response.VerificationResponse;

import b.a.l;

public class VerificationRequest extends CacheModel {

    /**
     * userId is a String here, unlike the Integer user ids in most other requests.
     */
    public l<e_2<ApiResponse<VerificationResponse>>> getVerification(String userId) {
        return api.getVerification(userId);
    }

    /**
     * Fields go through as entered; nothing is validated here.
     */
    public l<e_2<ApiResponse>> submitVerification(String name, Integer cardType,
                                                   String cardNumber,
                                                   String phoneNum) {
        return api.submitVerification(name, cardType, cardNumber, phoneNum);
    }
}
