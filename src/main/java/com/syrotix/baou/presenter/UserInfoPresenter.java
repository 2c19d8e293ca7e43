/*
 * Saves edits to a user's profile by reading fields from a UserBean and sending them to
 * updateUserInfo on the UserInfoRequest model. On success, response.d() goes to showUser;
 * otherwise the error text goes to showMessage.
 */
package com.syrotix.baou.presenter;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BaseObserver;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.helper.common.SchedulerTransformer;
import com.syrotix.baou.helper.util.RxLifecycleBinder;
import com.syrotix.baou.model.response.UserInfoResponse;
import com.syrotix.baou.contract.UserInfoContract;
import com.syrotix.baou.data.request.UserInfoRequest;

public class UserInfoPresenter extends BasePresenter<UserInfoRequest, UserInfoContract.View2> implements UserInfoContract.Presenter {
    public UserInfoPresenter(UserInfoContract.View2 view) {
        super(view);
        model = new UserInfoRequest();
        this.view.setPresenter(this);
    }

    @Override
    public void saveUser(UserInfoResponse.UserBean user) {

        // Both branches leave dateStr equal to getBirthday(), so a null birthday is passed on as
        // null and any other string unchanged. No date parsing or formatting happens here. A null
        // user fails at getBirthday before any request is made.
        String dateStr;
        if (user.getBirthday() == null) {
            dateStr = null;
        } else {
            dateStr = user.getBirthday();
        }
        // The fields are read in the order userId, userName, gender, idNumber, birthday, email,
        // imageFileId, which is the order the model receives them in.
        new SchedulerTransformer<ApiResponse<UserInfoResponse.UserBean>>()
                .applySchedulers(model.updateUserInfo(user.getUserId(),user.getUserName(),user.getGender(),user.getIdNumber(),dateStr,user.getEmail(),user.getImageFileId()))
                .compose(RxLifecycleBinder.bindLifecycle(view))
                .subscribe(new BaseObserver<ApiResponse<UserInfoResponse.UserBean>>() {
                    @Override
                    protected void onSuccess(Response<ApiResponse<UserInfoResponse.UserBean>> response) {
                        view.showUser(response.d());
                    }

                    @Override
                    protected void onError(String s) {
                        view.showMessage(s);
                    }
                });
    }
}
