package com.syrotix.baou.contract;

import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.common.base.BaseView2;

/**
 * Saving a drug abnormality. The view receives the raw server response.
 */
public interface AccountContract {

    interface View2 extends BaseView2<Presenter> {

        void showResult(ApiResponse response);
    }

    interface Presenter extends com.syrotix.baou.common.base.Presenter {

        void saveDrugAbnormality(String qs);
    }
}
