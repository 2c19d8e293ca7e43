package com.syrotix.baou.contract;

import android.support.annotation.NonNull;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.common.base.BaseView2;
import com.syrotix.baou.model.response.DrugLibResponse;

/**
 * 药品库
 *
 */

public interface DrugLibContract {

    interface View2 extends BaseView2<Presenter> {

        /**
         * moreItem arrives with each result, wrapped in Response.
         */
        void showDrugLib(Response<ApiResponse<DrugLibResponse>> response, boolean moreItem);
    }

    interface Presenter extends com.syrotix.baou.common.base.Presenter {
        /**
         * 查询药品库
         *
         * @param id
         * @param type
         * @param page
         * @param size
         * @param reset
         */
        void loadDrugLib(@NonNull Long id, String type, @NonNull Integer page, @NonNull Integer size, boolean reset);
    }
}
