/*
 * Declares the Retrofit endpoints for the cloud device API: listing, binding and unbinding a
 * user's devices, reading or pushing a device's status, sending commands and fetching impedance
 * results. Each method maps to one HTTP call whose arguments travel as query parameters. Most
 * return a Call that the caller executes itself, while the last two return RxJava Observables.
 */
package com.syrotix.baou.module.device.conv;

import io.reactivex.Observable;

import com.syrotix.baou.bean.PortableDeviceStatus;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.model.response.DeviceResponse;
import com.syrotix.baou.module.device.conv.detect.DetectResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DeviceService {

    @GET("neuroCloud/unify/device/list")
    Call<ApiResponse<DeviceResponse>> getDeviceList(@Query("user_id") Integer userId);

    @POST("neuroCloud/unify/device/bind")
    Call<ApiResponse> bindDevice(@Query("user_id") Integer userId, @Query("device_id") String deviceId);

    /**
     * Unbinding takes no device id, so the request names only the user.
     */
    @POST("neuroCloud/unify/device/unbind")
    Call<ApiResponse> unbindDevice(@Query("user_id") Integer userId);

    @GET("neuroCloud/unify/common/device/status")
    Call<ApiResponse<PortableDeviceStatus>> getDeviceStatus(@Query("id") String deviceId);

    @GET("neuroCloud/unify/common/device/status/push")
    Call<ApiResponse> pushDeviceStatus(@Query("id") String deviceId);

    @POST("neuroCloud/unify/common/device/command")
    Call<ApiResponse> sendCommand(@Query("id") String deviceId, @Query("command") String command);

    /**
     * Uses the same POST endpoint and parameters as sendCommand and differs only in return type,
     * so the request runs when the Observable is subscribed rather than when a Call is executed.
     */
    @POST("neuroCloud/unify/common/device/command")
    Observable<ApiResponse> sendCommandAsync(@Query("id") String deviceId, @Query("command") String command);

    @GET("neuroCloud/unify/common/device/impedance/result")
    Observable<ApiResponse<DetectResult>> getImpedanceResult(@Query("id") String deviceId);
}
