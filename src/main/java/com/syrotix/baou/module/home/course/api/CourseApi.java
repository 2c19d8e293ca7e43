/*
 * Declares a Retrofit endpoint that posts a morbidity log, sent as a JSON string in the "json"
 * query parameter, and emits the server's ApiResponse as an RxJava Observable.
 */
package com.syrotix.baou.module.home.course.api;

import io.reactivex.Observable;

import com.syrotix.baou.common.base.ApiResponse;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * ================================================
 * 课程相关网络请求
 * ================================================
 */

public interface CourseApi {

    @POST("neuroCloud/cloud/morbidity_log")
    Observable<ApiResponse> addMorbidityLog(
            @Query("json") String json
    );

}
