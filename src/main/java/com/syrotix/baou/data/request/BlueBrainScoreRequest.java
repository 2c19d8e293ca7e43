/*
 * Wraps three api calls for one user's points score and morbidity logs, and each returns the api's
 * Observable unchanged. Only the score lookup sets up caching; listing logs by year and month and
 * deleting a log go straight to api.
 */
package com.syrotix.baou.data.request;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.CacheModel;
import com.syrotix.baou.model.response.BlueBrainScoreResponse;
import com.syrotix.baou.model.response.MorbidityLogListByYearMonthResponse;

import io.reactivex.Observable;

public class BlueBrainScoreRequest extends CacheModel {

    /**
     * userId, year and month are forwarded as given, and no cache key is set here, so this listing
     * does not share the score's cached entry.
     */
    public Observable<Response<ApiResponse<MorbidityLogListByYearMonthResponse>>> getMorbidityLogByYearMonth(Integer userId,
                                                                                              Integer year,
                                                                                              Integer month) {
        return api.getMorbidityLogByYearMonth(userId, year, month);
    }

    public Observable<Response<ApiResponse<BlueBrainScoreResponse>>> getBlueBrainScore(Integer userId) {
        // Always cached, under a key that includes the userId, so each user has its own entry; the
        // delete call below is never cached.
        applyCache(true, CacheMode.FIRST_CACHE_THEN_REQUEST, "baou_points" + userId);
        return api.getBlueBrainScore(userId);
    }

    public Observable<Response<ApiResponse>> deleteMorbidityLog(Integer morbidityId) {
        return api.deleteMorbidityLog(morbidityId);
    }
}
