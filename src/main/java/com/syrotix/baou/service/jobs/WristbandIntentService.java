/*
 * Uploads wristband data files for the logged-in user. Each entry under files/bong file/<userId>
 * is posted as a multipart request and deleted once the server answers with code 200.
 * onHandleIntent stores the user id in the userId field, which uploadFile reads when building the
 * parts, and then feeds every listed file to uploadFile. Uploads are enqueued asynchronously, so
 * their callbacks can run after onHandleIntent has returned. Failed or rejected uploads are only
 * logged, and the file stays on disk.
 */
package com.syrotix.baou.service.jobs;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import b.a.l;
import b.a.s;

import com.jalveto.baou.libs.common.utils.UserUtils;

import d.ab;
import d.v;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import neu.common.wrapper.http.RetrofitClient;
import neu.common.wrapper.repo.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * 手环数据上传服务
 */
public class WristbandIntentService extends IntentService {

    /**
     * Set at the start of each handled intent and read later by uploadFile; it is boxed, so the
     * comparison with -1 unboxes it.
     */
    private Integer userId;

    public WristbandIntentService() {
        super("WristbandIntentService");
    }

    public WristbandIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (null == intent) {
            return;
        }

        userId = UserUtils.getUserId(getApplicationContext());

        // -1 stands for no logged-in user here, and in that case nothing is uploaded.
        if (userId == -1) {
            return;
        }

        // For example, user 42 resolves to <filesDir>/bong file/42.
        File dataPath = new File(getFilesDir(), "bong file/" + userId);

        // A missing folder ends the call; the folder is only read here and is never created.
        if (!dataPath.exists()) {
            return;
        }

        // Each entry from listFiles is emitted in turn on this thread, and each one is handed to
        // uploadFile, which queues its own request.
        l.fromArray(dataPath.listFiles())
                .subscribe(new s() {
                    @Override
                    public void onSubscribe(b.a.b.b_2 d) {
                    }

                    @Override
                    public void onNext(Object objects) {
                        uploadFile((File) objects);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void uploadFile(File file) {
        Map<String, ab> bodyMap = new HashMap<>();

        // 上传用户Id
        bodyMap.put("uploader_id", ab.create(v.a("text/plain;charset=UTF-8"), userId.toString()));
        // 上传来源
        bodyMap.put("source", ab.create(v.a("text/plain;charset=UTF-8"), String.valueOf(2)));
        // 上传文件
        bodyMap.put("file\";filename=\"" + file.getName(), ab.create(v.a("multipart/form-data;charset=UTF-8"), file));

        // The request is enqueued, so the outcome arrives on a callback after this method returns;
        // the captured file is what gets deleted on success.
        RetrofitClient.getInstance()
                .create(UploadApi.class)
                .upload(bodyMap)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                        if (null != response.body()) {
                            // Only a body code of 200 counts as success; the file is deleted then,
                            // and the success line is logged only if that delete worked.
                            if (response.body().getCode() == 200) {
                                if (file.delete()) {
                                    Log.d("devLog -- " + WristbandIntentService.class.getSimpleName(), "手坏文件上传成功: " + file.getName());
                                }
                            } else {
                                // Non-200 codes and a missing body are routed to onFailure, so
                                // every unsuccessful outcome is logged in one place and the file
                                // is kept.
                                onFailure(call, new IllegalArgumentException("code :" + response.body().getCode()));
                            }
                        } else {
                            onFailure(call, new IllegalArgumentException("response body is null."));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                        Log.d("devLog -- " + WristbandIntentService.class.getSimpleName(), "手坏文件上传失败: " + t.getMessage());
                    }
                });
    }

    /**
     * Retrofit interface for the multipart upload; the path resolves against RetrofitClient's base
     * address.
     */
    private interface UploadApi {

        @Multipart
        @POST("neuroCloud/unify/upload/bracelet")
        Call<BaseResponse> upload(@PartMap Map<String, ab> bodyMap);
    }
}
