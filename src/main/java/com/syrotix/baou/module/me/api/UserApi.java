package com.syrotix.baou.module.me.api;

import io.reactivex.Observable;

import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.model.response.UserExtendedInfoResponse;
import com.syrotix.baou.model.response.UserInfoResponse;
import com.syrotix.baou.model.response.VerificationResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface UserApi {
    /**
     * 修改用户信息
     *
     * @param params 请求参数集合
     * @return ApiResponse
     */
    @POST("neuroCloud/unify/user")
    Call<ApiResponse<UserInfoResponse.UserBean>> updateUser(@QueryMap HashMap<String, Object> params);

    /**
     * 获取验证码
     *
     * @param phone 电话号码
     * @return ApiResponse<VerificationResponse>
     */
    @GET("neuroCloud/unify/user/register/verify_code")
    Call<ApiResponse<VerificationResponse>> getVerificationCode(@Query("mobile") String phone);

    /**
     * 修改用户手机号
     *
     * @param uId     uId
     * @param phone   手机号
     * @param verCode 短信验证码
     * @return ApiResponse
     */
    @POST("neuroCloud/unify/user/phone")
    Observable<ApiResponse> bindPhone(@Query("user_id") Integer uId,
                                      @Query("phone") String phone,
                                      @Query("verify_code") String verCode);

    /**
     * 修改密码
     *
     * @param mobile 手机号
     * @param oldPW  旧密码
     * @param newPW  新密码
     * @return ApiResponse
     */
    @FormUrlEncoded
    @POST("neuroCloud/unify/user/password")
    Call<ApiResponse> changePassword(@Field("mobile") String mobile,
                                     @Field("old_pw") String oldPW,
                                     @Field("new_pw") String newPW);

    /**
     * This uses the same path as updateUser but sends only image_file_id. updateExtendedInfo below
     * sends a whole JSON text as one URL-encoded query value.
     */
    @POST("neuroCloud/unify/user")
    Call<ApiResponse> updateAvatar(@Query("image_file_id") String imageUrl);

    /**
     * 获取患者扩展信息
     *
     * @param patientId 患者id
     * @return ApiResponse
     */
    @GET("neuroCloud/cloud/user/patient/ext")
    Call<ApiResponse<UserExtendedInfoResponse>> getExtendedInfo(@Query("patient_id") Integer patientId);

    /**
     * 修改扩展信息
     *
     * @return ApiResponse
     */
    @POST("neuroCloud/cloud/user/patient/ext")
    Call<ApiResponse> updateExtendedInfo(@Query("json") String requestBody);

}
