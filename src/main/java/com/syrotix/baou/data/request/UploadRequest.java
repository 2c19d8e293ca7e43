package com.syrotix.baou.data.request;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.CacheModel;
import com.syrotix.baou.model.response.EegUploadResponse;
import com.syrotix.baou.model.response.UploadResponse;

import java.util.List;

import io.reactivex.Observable;

public class UploadRequest extends CacheModel {

    /**
     * Sends the file name and path as Strings; nothing here checks that the path exists.
     */
    public Observable<Response<ApiResponse<UploadResponse>>> uploadFile(Integer userId,
                                                         Integer type,
                                                         String fileName,
                                                         String filePath) {
        return api.fastUpload(userId, type, fileName, filePath);
    }

    /**
     * Unlike uploadFile, no name or path is passed; ftype and testId are sent instead.
     */
    public Observable<Response<ApiResponse<EegUploadResponse>>> uploadEegFile(Integer userId,
                                                               Integer type,
                                                               Integer ftype,
                                                               Integer testId) {
        return api.uploadEeg(userId, type, ftype, testId);
    }

    /**
     * The ids list goes through as given.
     */
    public Observable<Response<ApiResponse>> uploadFileIds(Integer userId, List<Integer> ids) {
        return api.addEegUploadFiles(userId, ids);
    }
}
