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
     * Sends the file name and its MD5 as Strings; nothing here checks them.
     */
    public Observable<Response<ApiResponse<UploadResponse>>> uploadFile(Integer uploaderId,
                                                         Integer source,
                                                         String fileName,
                                                         String md5) {
        return api.fastUpload(uploaderId, source, fileName, md5);
    }

    /**
     * Unlike uploadFile, no name or MD5 is passed; channel and device are sent instead.
     */
    public Observable<Response<ApiResponse<EegUploadResponse>>> uploadEegFile(Integer uploaderId,
                                                               Integer patientId,
                                                               Integer channel,
                                                               Integer device) {
        return api.uploadEeg(uploaderId, patientId, channel, device);
    }

    /**
     * The fileIds list goes through as given.
     */
    public Observable<Response<ApiResponse>> uploadFileIds(Integer eegUploadId, List<Integer> fileIds) {
        return api.addEegUploadFiles(eegUploadId, fileIds);
    }
}
