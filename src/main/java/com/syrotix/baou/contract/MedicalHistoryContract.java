/*
 * Pairs a view and a presenter for medical history: save, load, search and dictionary lookups.
 * History loads arrive wrapped in OkGo's Response, dictionary lists come with their type string,
 * and other outcomes go to showResult.
 */
package com.syrotix.baou.contract;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.common.base.BaseView2;
import com.syrotix.baou.model.response.DictionaryListResponse;
import com.syrotix.baou.model.response.MedicalHistoryResponse;

public interface MedicalHistoryContract {

    interface View2 extends BaseView2<Presenter> {

        void showResult(ApiResponse response);

        /**
         * Unlike showResult and showDictionaries, this callback receives the OkGo Response
         * wrapper.
         */
        void showHistory(Response<ApiResponse<MedicalHistoryResponse>> response);

        void showDictionaries(ApiResponse<DictionaryListResponse> response, String type);
    }

    interface Presenter extends com.syrotix.baou.common.base.Presenter {

        /**
         * Each field is passed as its own argument rather than as one object, and effects and
         * adverseEffects are arrays of Long values.
         */
        void saveHistory(Integer userId, Integer historyId, String name, Long dateOfBirth,
                         String times, String medicine, String dosage, String frequency,
                         String relation, String consequence, Long[] effects, Long[] adverseEffects);

        void loadHistory(Integer qs);

        /**
         * 条件搜索历史病史
         *
         * @param qs
         */
        void searchHistory(String qs);

    }
}
