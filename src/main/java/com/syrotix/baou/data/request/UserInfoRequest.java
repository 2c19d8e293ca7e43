/*
 * Sends a user's profile update to api without caching, and returns an Observable typed as
 * UserInfoResponse.UserBean.
 */
package com.syrotix.baou.data.request;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.CacheModel;
import com.syrotix.baou.model.response.UserInfoResponse;

import io.reactivex.Observable;

public class UserInfoRequest extends CacheModel {

    /**
     * Every field is forwarded as given, in order. birthday is a String, and the image is named by
     * imageFileId rather than sent as data.
     */
    public Observable<Response<ApiResponse<UserInfoResponse.UserBean>>> updateUserInfo(Integer userId, String userName,
                                                                     Integer gender, String idNumber, String birthday, String email, String imageFileId) {
        return api.updateUserInfo(userId, userName, gender, idNumber, birthday, email, imageFileId);
    }

}
