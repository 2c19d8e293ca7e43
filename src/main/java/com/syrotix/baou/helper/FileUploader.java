/*
 * Uploads local files in two phases and reports the combined result through an UploadCallback on
 * the main thread. uploadFiles compresses each file and asks the server by MD5 whether it already
 * holds it. Hits are collected at once, while misses are queued and, once that pass completes,
 * sent one by one as multipart requests by uploadAll. Both passes run their blocking Retrofit
 * calls on the io scheduler and share the fileIds list, which is never cleared, so results
 * accumulate across calls on one instance. onStart fires once per uploadFiles call, followed by
 * either onSuccess or onError2.
 */
package com.syrotix.baou.helper;

import android.content.Context;
import android.net.Uri;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.jalveto.baou.libs.common.picker.ImageCompressor;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.helper.util.FileMd5;
import com.syrotix.baou.model.response.UploadResponse;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import neu.common.wrapper.http.ApiClient;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public class FileUploader {

    private Context context;
    private ImageCompressor compressor;

    private UploadCallback callback;

    /**
     * Filled on the main thread by both passes: fast-upload hits first in input order, then full
     * uploads in queue order. For files A, B and C where only B is already on the server, the list
     * ends as B, A, C.
     */
    private List<UploadResponse> fileIds = new ArrayList<>();

    private Integer uploaderId;

    public FileUploader(Integer uploaderId) {
        this.uploaderId = uploaderId;
    }

    /**
     * Wraps one Uri in a list so it takes the same two-phase path.
     */
    public void uploadFile(Context context, Uri path) {
        List<Uri> arrayList = new ArrayList<>();
        arrayList.add(path);
        uploadFiles(context, arrayList);
    }

    // 上传文件
    public void uploadFiles(Context context, final List<Uri> paths) {
        // Kept for uploadAll, which runs after this pass and needs a context for the ApiClient.
        this.context = context;
        final List<File> files = new ArrayList<>();

        // The compressor is created once with the first caller's context and reused on later
        // calls.
        if (compressor == null) {
            compressor = new ImageCompressor(context);
        }

        // Any exception thrown in this block, such as an IOException from execute, reaches onError
        // through the emitter, the same as the explicit error cases.
        Observable.create(e -> {
            for (int i = 0; i < paths.size(); i++) {
                // Only the Uri's path component is used, so this works for Uris whose path is a
                // file system path.
                File file = new File(paths.get(i).getPath());
                file = compressor.compress(file);

                final Response<ApiResponse<UploadResponse>> response = ApiClient.getInstance(context)
                        .create(UploadService.class)
                        .fastUpload(uploaderId, 2, file.getName(), FileMd5.getFileMd5(file))
                        .execute();

                // 530: the file still has to be uploaded in full; 531: the server already has it
                if (response.body() == null) {
                    e.onError(new IllegalArgumentException("fast upload file body null,exit"));
                    break;
                } else if (response.body().getCode() == 530) {
                    // Queued for the multipart pass. The placeholder string emitted next is
                    // skipped by onNext because it is not an UploadResponse.
                    files.add(file);
                    e.onNext("null");
                } else if (response.body().getCode() == 531) {
                    // The compressed file is deleted once the server reports it already has the
                    // content.
                    file.delete();
                    e.onNext(response.body().getData());
                } else {
                    e.onError(new IllegalArgumentException("fast upload file code error,exit"));
                    break;
                }
            }
            // After an error and break, the RxJava emitter ignores this onComplete, so onComplete
            // below runs only when every file got 530 or 531.
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (callback != null)
                    callback.onStart();
            }

            @Override
            public void onNext(Object o) {
                if (o instanceof UploadResponse) {
                    fileIds.add((UploadResponse) o);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null)
                    callback.onError2("文件秒传失败：" + e.getMessage());
            }

            @Override
            public void onComplete() {
                // A nonempty queue hands off to uploadAll, which then owns the final onSuccess;
                // otherwise this pass reports success itself.
                if (files.size() > 0) {
                    uploadAll(files);
                } else if (callback != null) {
                    callback.onSuccess(fileIds);
                }
            }
        });
    }

    // 上传剩余文件
    private void uploadAll(final List<File> files) {
        Observable.create(e -> {
            for (File file : files) {
                // chunk and chunks are null, and toRequestParts drops null values, so only
                // uploader_id, source and file go out as parts.
                final Map<String, Object> map = new HashMap<>(6);
                map.put("uploader_id", uploaderId);
                map.put("source", 2);
                map.put("chunk", null);
                map.put("chunks", null);
                map.put("file", file);
                final Map<String, RequestBody> requestMap = toRequestParts(map);
                final Response<ApiResponse<UploadResponse>> response = ApiClient.getInstance(context)
                        .create(UploadService.class)
                        .uploadMultipart(requestMap)
                        .execute();
                if (response.body() == null) {
                    e.onError(new IllegalArgumentException("upload file body null,exit"));
                    break;
                } else if (response.body().getCode() != 200) {
                    e.onError(new IllegalArgumentException("upload file code error,exit"));
                    break;
                } else {
                    // Deletion follows only a 200 reply, and the break above means files after a
                    // failed one are never sent and stay on disk.
                    file.delete();
                    e.onNext(response.body().getData());
                }
            }
            e.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            // No onStart here; the caller already received it when the fast-upload pass
            // subscribed.
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                addResult((UploadResponse) o);
            }

            public void addResult(UploadResponse o) {
                fileIds.add(o);
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null)
                    callback.onError2("文件上传失败：" + e.getMessage());
            }

            @Override
            public void onComplete() {
                // onSuccess receives fileIds holding both the fast-upload hits and these uploads.
                if (callback != null) callback.onSuccess(fileIds);
            }
        });
    }

    interface UploadService {
        @GET("neuroCloud/unify/upload/fast")
        Call<ApiResponse<UploadResponse>> fastUpload(@Query("uploader_id") Integer uploaderId, @Query("source") Integer source, @Query("file_name") String fileName, @Query("md5") String md5);

        @Multipart
        @POST("neuroCloud/unify/upload")
        Call<ApiResponse<UploadResponse>> uploadMultipart(@PartMap Map<String, RequestBody> params);
    }

    public interface UploadCallback {
        void onStart();

        void onSuccess(List<UploadResponse> fileIds);

        void onError2(String error);
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    /**
     * Turns a field map into Retrofit PartMap parts. Null values and types other than Integer,
     * String, File, File[] and List are skipped. For files, the key closes the quoted part name
     * and appends a filename attribute: key file with a.jpg yields the part header form-data;
     * name="file";filename="a.jpg".
     */
    public static Map<String, RequestBody> toRequestParts(Map<String, Object> body) {
        Map<String, RequestBody> map = new HashMap<>(10);
        for (Map.Entry<String, Object> entry : body.entrySet()) {
            if (entry.getValue() == null) continue;
            if (entry.getValue() instanceof Integer) {
                RequestBody part = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), "" + entry.getValue());
                map.put(entry.getKey(), part);
            } else if (entry.getValue() instanceof String) {
                RequestBody part = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), (String) entry.getValue());
                map.put(entry.getKey(), part);
            } else if (entry.getValue() instanceof File) {
                // the part name carries the file name into the multipart header
                RequestBody part = RequestBody.create(MediaType.parse("multipart/form-data;charset=UTF-8"), (File) entry.getValue());
                map.put(entry.getKey() + "\";filename=\"" + ((File) entry.getValue()).getName(), part);
            } else if (entry.getValue() instanceof File[]) {
                // In File[] and List entries, two files with the same name share one key, so the
                // later part replaces the earlier one.
                File[] value = (File[]) entry.getValue();
                if (value != null && value.length > 0) {
                    for (File file : value) {
                        RequestBody part = RequestBody.create(MediaType.parse("multipart/form-data;charset=UTF-8"), file);
                        map.put(entry.getKey() + "\";filename=\"" + file.getName(), part);
                    }
                }
            } else if (entry.getValue() instanceof List) {
                // The cast is unchecked; a List holding anything but File objects fails with
                // ClassCastException in the loop.
                List<File> list = (List<File>) entry.getValue();
                if (list != null && list.size() > 0) {
                    for (File file : list) {
                        RequestBody part = RequestBody.create(MediaType.parse("multipart/form-data;charset=UTF-8"), file);
                        map.put(entry.getKey() + "\";filename=\"" + file.getName(), part);
                    }
                }
            }
        }
        return map;
    }
}
