/*
 * Retrofit calls for a patient's monitoring plans: a paged GET that lists them, and a POST that
 * sets one plan's status. Both send their values as URL query parameters.
 */
package com.syrotix.baou.module.device.equipplan;

import com.syrotix.baou.model.response.EquipPlanResponse;

import neu.common.wrapper.repo.BaseResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The monitoring plans of a patient (beside neuroCloud/cloud/monitor_plan/latest).
 */
public interface EquipPlanApi {

    /**
     * Retrofit leaves out any query parameter whose value is null, so a null page or page_size
     * sends no such key at all.
     */
    @GET("neuroCloud/cloud/monitor_plan/list")
    Call<BaseResponse<EquipPlanResponse>> getPlans(@Query("patient_id") Integer patientId,
                                                   @Query("page") Integer page,
                                                   @Query("page_size") Integer pageSize);

    /**
     * Returns a raw BaseResponse with no data type, so only the wrapper itself is typed on reply.
     */
    @POST("neuroCloud/cloud/monitor_plan/status")
    Call<BaseResponse> updateStatus(@Query("monitor_plan_id") Integer monitorPlanId,
                                    @Query("status") Integer status);
}
