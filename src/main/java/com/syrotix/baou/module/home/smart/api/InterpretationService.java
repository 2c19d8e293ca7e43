/*
 * Declares Retrofit calls for EEG upload interpretation: paged lists of AI and doctor
 * interpretations, requests to start either kind for one upload group, and the AI interpretation
 * detail. Every parameter is sent as a query string, including on the two POST calls. Each call
 * returns the shared ApiResponse envelope, typed with its data model where data is expected.
 */
package com.syrotix.baou.module.home.smart.api;

import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.model.response.ArtificialInterpretationResponse;
import com.syrotix.baou.model.response.IntelligentInterpretationDetailResponse;
import com.syrotix.baou.model.response.IntelligentInterpretationResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * InterpretationFragment uses only getUnscrambleList, passing its flag as the status and 10 as the
 * page size, and applyUnscramble. A null Integer argument makes Retrofit leave that query
 * parameter out.
 */
public interface InterpretationService {

    /**
     * 分页获取智能脑电解读列表
     *
     * @param patientId      所属患者id
     * @param unscrambleStatus 解读状态
     * @param page           页码
     * @param pageSize       返回条数
     */
    @GET("neuroCloud/unify/eeg_upload/unscramble/list")
    Call<ApiResponse<IntelligentInterpretationResponse>> getUnscrambleList(
            @Query("patient_id") Integer patientId,
            @Query("unscramble_status") Integer unscrambleStatus,
            @Query("page") Integer page,
            @Query("page_size") Integer pageSize);

    /**
     * 应用智能脑电解读
     *
     * @param eegUploadId 脑电文件组id
     */
    @POST("neuroCloud/unify/eeg_upload/eeg_upload/unscramble")
    Call<ApiResponse> applyUnscramble(
            @Query("eeg_upload_id") Integer eegUploadId);

    /**
     * 分页获取医生解读列表
     *
     * @param patientId 所属患者id
     * @param status    解读状态
     * @param page      页码
     * @param pageSize  返回条数
     */
    @GET("neuroCloud/unify/eeg_upload/doctor/read/list")
    Call<ApiResponse<ArtificialInterpretationResponse>> getArtificialReadList(
            @Query("patient_id") Integer patientId,
            @Query("status") Integer status,
            @Query("page") Integer page,
            @Query("page_size") Integer pageSize);

    /**
     * 医生申请解读
     *
     * @param eegUploadId 脑电文件组id
     */
    @POST("neuroCloud/unify/eeg_upload/apply/doctor/read")
    Call<ApiResponse> applyForReading(
            @Query("eeg_upload_id") Integer eegUploadId);

    /**
     * 获得智能脑电解读详情
     *
     * @param eegUploadId 脑电文件组id
     */
    @GET("neuroCloud/unify/eeg_upload/eeg_upload/unscramble/detail")
    Call<ApiResponse<IntelligentInterpretationDetailResponse>> getUnscrambleDetail(
            @Query("eeg_upload_id") Integer eegUploadId);
}
