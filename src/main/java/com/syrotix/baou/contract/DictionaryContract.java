/*
 * Pairs a view and a presenter for dictionary lookups and saving a morbidity log. Dictionary items
 * come back through showDictionaries, and other outcomes through showResult.
 */
package com.syrotix.baou.contract;

import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.common.base.BaseView2;
import com.syrotix.baou.model.response.DictionaryListResponse;

/**
 * 字典查询
 *
 */

public interface DictionaryContract {

    interface View2 extends BaseView2<Presenter> {

        void showResult(ApiResponse response);

        /**
         * The type string travels with the response, so a view that issues several dictionary
         * queries can tell them apart.
         */
        void showDictionaries(ApiResponse<DictionaryListResponse> response, String type);
    }

    interface Presenter extends com.syrotix.baou.common.base.Presenter {

        /**
         * 保存发病日志
         *
         * @param qs
         */
        void saveMorbidityLog(String qs);

        /**
         * 查询字典值
         *
         * @param qs
         */
        void loadDictionaryItems(String qs);
    }
}
