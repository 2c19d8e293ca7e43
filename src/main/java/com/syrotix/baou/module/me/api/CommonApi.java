package com.syrotix.baou.module.me.api;

import io.reactivex.Observable;

import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.model.response.DictionaryListResponse;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Every parameter goes into the query string, even for the POST. getDictionary uses the same path
 * as MedicalApi.getDictionary but returns an Observable, not a Call.
 */
public interface CommonApi {

    /**
     * 意见反馈接口
     *
     * @param userId  用户id
     * @param phone   手机号
     * @param content 反馈内容
     * @return ApiResponse
     */
    @POST("neuroCloud/unify/feedback")
    Observable<ApiResponse> submitFeedback(@Query("user_id") Integer userId, @Query("contact") String phone,
                                      @Query("text") String content);

    /**
     * 获取数据字典
     *
     * @param parentId 父类型
     * @return ApiResponse
     */
    @GET("neuroCloud/unify/common/dictionary")
    Observable<ApiResponse<DictionaryListResponse>> getDictionary(@Query("parent_id") String parentId);
}
