/*
 * Declares the Retrofit endpoints for the drug screens: a dictionary lookup by parent id, a paged
 * drug search by seizure type and keyword, and a detail lookup by drug id. Each returns an
 * unexecuted Call, so the caller picks enqueue or execute.
 */
package com.syrotix.baou.module.home.drugs;

import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.model.response.DictionaryListResponse;
import com.syrotix.baou.model.response.DrugDetailResponse;
import com.syrotix.baou.model.response.DrugLibResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DrugApi {

    /**
     * 获取基本信息列表
     */
    @GET("neuroCloud/unify/common/dictionary")
    Call<ApiResponse<DictionaryListResponse>> getDictionaryList(@Query("parent_id") String parentId);

    /**
     * 药品列表
     */
    @GET("neuroCloud/cloud/drug/list")
    Call<ApiResponse<DrugLibResponse>> getDrugList(@Query("seizure_type_id") Long seizureTypeId,
                                                   @Query("keyword") String keyword,
                                                   @Query("page") Integer page,
                                                   @Query("page_size") Integer pageSize);

    //药品详情
    @GET("neuroCloud/cloud/drug/detail")
    Call<ApiResponse<DrugDetailResponse>> getDrugDetail(@Query("drug_id") Integer drugId);
}
