/*
 * Uploads wristband files that are waiting in a local store to a server, handling one intent at a
 * time on the IntentService worker thread. onCreate opens the WristbandFileManager, onHandleIntent
 * reads the user id from the intent and hands each pending file to uploadFile, and onDestroy
 * closes the manager. Each upload is a POST carrying the file and the uploader id. Its callback
 * records the file as uploaded, with its size, and deletes it from disk only when both the HTTP
 * status and the code in the response body are 200.
 */
package com.syrotix.baou.common.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.syrotix.baou.net.callback.JsonCallback;
import com.syrotix.baou.common.base.BaseResponse;
import com.syrotix.baou.module.device.data.WristbandFileManager;

import java.io.File;

/**
 * 手环发送服务
 */
public class WristbandIntentService
    extends IntentService {

    /**
     * Set from each intent and read by uploadFile for the uploader_id parameter, so a later intent
     * replaces the value.
     */
    private int userId;
    private WristbandFileManager wristbandManager;

    public WristbandIntentService(String name) {
        super(name);
    }

    public WristbandIntentService() {
        super("WristbandIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        wristbandManager = new WristbandFileManager(this);
    }

    @Override
    public int onStartCommand(
        @Nullable
            Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(
        @Nullable
            Intent intent) {
        // -1 is the default when the extra is absent; without a user id no file is sent.
        userId = intent.getIntExtra("userId", -1);
        if (userId == -1) {
            return;
        }

        for (WristbandFileManager.WristbandFile wristbandFile : wristbandManager.getPendingFiles()) {
            System.out.println("---- 待上传手环文件id:" + wristbandFile.getId() + " -- 路径:" + wristbandFile.getPath());
            uploadFile(wristbandFile);
        }
    }

    private void uploadFile(WristbandFileManager.WristbandFile wristbandFile) {
        File file = new File(wristbandFile.getPath());
        PostRequest<BaseResponse> request = com.lzy.okgo.OkGo.<BaseResponse>post("https://server.example/cloud/unify/upload/bracelet")
            .params("uploader_id", userId)
            .params("file", file)
            .cacheMode(com.lzy.okgo.cache.CacheMode.NO_CACHE);
        // The request runs asynchronously with this callback, so the loop in onHandleIntent does
        // not wait for one upload to finish before starting the next.
        request.execute(new JsonCallback<BaseResponse>(new com.google.gson.reflect.TypeToken<BaseResponse>() {}.getType()) {
            @Override
            public void onSuccess(Response<BaseResponse> response) {
                // A file counts as uploaded only when both the HTTP status and the code inside the
                // body are 200; a body code other than 200 is only logged, and the file stays
                // pending.
                if (response.code() == 200) {
                    if (response.body().getCode() == 200) {
                        System.out.println("---- 上传手环文件");
                        // The size is read before the file is deleted, because getFileTotalSpace
                        // returns 0 once the file no longer exists.
                        wristbandManager.markUploaded(wristbandFile
                            .getId(), getFileTotalSpace(wristbandFile.getPath()));
                        file.delete();
                    } else {
                        System.out.println("---- 上传手环文件失败:" + response.body().getCode());
                    }
                } else {
                    onError(response);
                }
            }

            @Override
            public void onError(Response<BaseResponse> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Returns the file length in bytes, or 0 when there is no file at that path.
     */
    private long getFileTotalSpace(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return 0;
        }
        return file.length();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        wristbandManager.close();
    }
}
