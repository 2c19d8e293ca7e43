package com.syrotix.baou.contract;

import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.common.base.BaseView2;
import com.syrotix.baou.model.response.UntowardEffectResponse;

/**
 * 不良反应
 *
 */

public interface UntowardEffectContract {

    /**
     * Adverse-reaction screens, with list results and plain outcomes reported separately.
     */
    interface View2 extends BaseView2<Presenter> {

        /**
         * fromDay mirrors the flag on loadEffects.
         */
        void showEffects(ApiResponse<UntowardEffectResponse> response, boolean fromDay);

        void showResult(ApiResponse response);
    }

    /**
     * deleteUntowardEffects accepts any number of Integer arguments, including none. loadEffects takes
     * name as an Integer.
     */
    interface Presenter extends com.syrotix.baou.common.base.Presenter {

        /**
         * 查询不良反应
         *
         * @param page
         * @param size
         * @param userId
         * @param name
         * @param fromDay
         */
        void loadEffects(Integer page, Integer size, Integer userId, Integer name, boolean fromDay);

        /**
         * 删除不良反应
         *
         * @param qs
         */
        void deleteUntowardEffects(Integer... qs);
    }
}
