/*
 * Pairs a view and a presenter for drug abnormality records: query, save and delete. Query pages
 * reach showAbnormal inside OkGo's Response, and other outcomes go to showResult or showError2.
 */
package com.syrotix.baou.contract;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.common.base.BaseView2;
import com.syrotix.baou.model.response.DrugAbnormalResponse;

public interface DrugAbnormalContract {

    interface View2 extends BaseView2<Presenter> {

        /**
         * moreItem arrives with each query result alongside the wrapped response.
         */
        void showAbnormal(Response<ApiResponse<DrugAbnormalResponse>> response, boolean moreItem);

        void showResult(ApiResponse response);

        void showError2(ApiResponse response);
    }

    interface Presenter extends com.syrotix.baou.common.base.Presenter {

        void deleteDrugAbnormality(Integer qs);

        /**
         * The query is narrowed by user, id, type, year and month, and reset is passed with it as
         * a flag.
         */
        void queryAbnormal(Integer userId, Integer id, int type, int year, int month, boolean reset);

        /**
         * 保存药物异常
         *
         * @param key
         */
        void saveDrugAbnormality(String key);

    }
}
