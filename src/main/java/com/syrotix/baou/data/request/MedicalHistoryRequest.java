/*
 * Reads and saves a patient's medical history and looks up the matching dictionary entries, all
 * through api. Only the read sets up caching; the save and the dictionary lookup go straight to
 * api.
 */
package com.syrotix.baou.data.request;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.CacheModel;
import com.syrotix.baou.model.response.DictionaryListResponse;
import com.syrotix.baou.model.response.MedicalHistoryResponse;

import io.reactivex.Observable;

public class MedicalHistoryRequest extends CacheModel {

    public Observable<Response<ApiResponse<MedicalHistoryResponse>>> getMedicalHistory(Integer userId) {
        // Caching is always requested here, and the key includes the userId, so each user has
        // its own entry.
        applyCache(true, CacheMode.FIRST_CACHE_THEN_REQUEST, "getMedicalHistory" + userId);
        return api.getMedicalHistory(userId);
    }

    /**
     * All twelve values go to api.saveMedicalHistory in the order they are received. The dates are
     * Strings whose format is left to the caller, and the two attack-type lists are Long arrays.
     */
    public Observable<Response<ApiResponse>> saveMedicalHistory(Integer patientId, Integer firstAttackAge, String firstDiagnosisDate,
                                                      Long diagnosis, String firstDoseBeginDate, String firstDoseEndDate, String firstAttackStatusText,
                                                      String afterAttackStatusText, String heredityHistory, String drugAllergyHistory,
                                                      Long[] firstAttackTypes, Long[] afterAttackTypes) {
        return api.saveMedicalHistory(patientId, firstAttackAge, firstDiagnosisDate, diagnosis, firstDoseBeginDate, firstDoseEndDate, firstAttackStatusText,
                afterAttackStatusText, heredityHistory, drugAllergyHistory, firstAttackTypes, afterAttackTypes);
    }

    /**
     * Uses the same api.getDictionaryList call as DictionaryRequest.getDictionaryList, with type
     * passed as the code.
     */
    public Observable<Response<ApiResponse<DictionaryListResponse>>> getMedicalHistoryDictionary(String type) {
        return api.getDictionaryList(type);
    }
}
