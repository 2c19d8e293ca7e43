/*
 * Pairs a view and a presenter for uploads: paged queries, EEG monitoring uploads and deleting
 * uploads by id list. Each operation has its own view callback, and failures go to showError.
 */
package com.syrotix.baou.contract;

import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.BasePresenter;
import com.syrotix.baou.common.base.BaseView2;
import com.syrotix.baou.model.response.EegUploadResponse;
import com.syrotix.baou.model.response.UploadResponse;

import java.util.List;

/**
 * 上传
 *
 */

public interface UploadContract {

    /**
     * The view interface here is named View, not View2 as in most other contracts.
     */
    interface View extends BaseView2<Presenter> {

        /**
         * The upload list arrives together with an unUpload count passed as a separate Integer.
         */
        void showUpload(ApiResponse<UploadResponse> response, Integer unUpload);

        void showEegUpload(ApiResponse<EegUploadResponse> response);

        void showError(ApiResponse response);

        /**
         * Deleting uploads reports through its own callback rather than through showError.
         */
        void showDeleteResult(ApiResponse response);
    }

    interface Presenter extends com.syrotix.baou.common.base.Presenter {

        /**
         * Queries are paged by page and size for one user, with one more Integer filter.
         */
        void queryUploads(Integer userId, Integer page, Integer size, Integer qs);

        /**
         * 上传脑电监测
         *
         * @param qs
         * @param userId
         * @param uploadBlueBeauty
         * @param uploadDelta
         * @param uploadDeltaBeauty
         */
        void uploadEeg(Integer qs, Integer userId, String uploadBlueBeauty,
                       String uploadDelta, Integer uploadDeltaBeauty);

        /**
         * 删除上传文件
         *
         * @param userId
         * @param uploadIds
         */
        void deleteUploads(Integer userId, List<Integer> uploadIds);
    }
}
