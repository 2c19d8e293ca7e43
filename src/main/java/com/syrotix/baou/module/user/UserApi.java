/*
 * Declares Retrofit endpoints for account actions: login, registration and password reset, plus
 * two requests that send a verification code for registration or for reset. Every argument travels
 * as a URL query parameter, passwords included, and each method returns an unexecuted Call that
 * the caller must enqueue or execute. Login and the two code requests parse typed data into
 * ApiResponse, while register and resetPassword use the raw ApiResponse.
 */
package com.syrotix.baou.module.user;

import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.model.response.UserInfoResponse;
import com.syrotix.baou.model.response.VerificationResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserApi {

    /**
     * platform is a boxed Integer, so passing null leaves the query parameter out.
     */
    @POST("neuroCloud/unify/user/login")
    Call<ApiResponse<UserInfoResponse>> login(
            @Query("platform") Integer platform,
            @Query("mobile") String mobile,
            @Query("password") String password);

    // 修改密码验证码
    @GET("neuroCloud/unify/user/password/reset/verify_code")
    Call<ApiResponse<VerificationResponse>> getResetVerificationCode(
            @Query("mobile") String mobile);

    /**
     * The verify_code sent here is the one delivered after getRegisterVerificationCode for the
     * same mobile.
     */
    @POST("neuroCloud/unify/user/register")
    Call<ApiResponse> register(
            @Query("mobile") String mobile,
            @Query("user_type") Integer userType,
            @Query("password") String password,
            @Query("verify_code") String verifyCode);

    // 注册验证码
    @GET("neuroCloud/unify/user/register/verify_code")
    Call<ApiResponse<VerificationResponse>> getRegisterVerificationCode(
            @Query("mobile") String mobile);

    // 重置密码
    @POST("neuroCloud/unify/user/password/reset")
    Call<ApiResponse> resetPassword(
            @Query("mobile") String mobile,
            @Query("new_pw") String newPassword,
            @Query("verify_code") String verifyCode);
}
