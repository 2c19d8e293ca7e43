/*
 * Retrofit interface for prescription endpoints covering routine checks, prescription deletion,
 * and blood concentration remarks. Each method returns an unexecuted Call that the caller must
 * execute or enqueue. Every argument becomes a URL query parameter, and Retrofit omits any
 * parameter passed as null.
 */
package com.syrotix.baou.module.home.prescriptions.api;

import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.model.response.BloodConcentrationResponse;
import com.syrotix.baou.model.response.InspectionCommonResponse;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PrescriptionsApi {

    /**
     * 处方常规检查列表
     */
    @GET("neuroCloud/cloud/prescription/common/list")
    Call<ApiResponse<InspectionCommonResponse>> listInspectionCommons(@Query("prescription_id") Integer prescriptionId);

    /**
     * 删除处方
     */
    @DELETE("neuroCloud/cloud/prescription")
    Call<ApiResponse> deletePrescription(@Query("prescription_id") Integer id);

    /**
     * 分页获取血药浓度备注
     */
    @GET("neuroCloud/cloud/prescription/blood_concentration/list")
    Call<ApiResponse<BloodConcentrationResponse>> listBloodConcentrations(@Query("prescription_id") Integer id, @Query("patient_id") Integer patientId, @Query("page") Integer page, @Query("page_size") Integer pageSize);

    /**
     * 添加血药浓度备注
     */
    @POST("neuroCloud/cloud/prescription/blood_concentration")
    Call<ApiResponse> addBloodConcentration(@Query("json") String json);

    /**
     * 删除血药浓度备注
     */
    @DELETE("neuroCloud/cloud/prescription/blood_concentration/del")
    Call<ApiResponse> deleteBloodConcentration(@Query("blood_concentration_id") Integer bloodConcentrationId);
}
