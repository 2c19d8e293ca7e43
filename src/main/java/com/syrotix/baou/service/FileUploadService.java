/*
 * Uploads a file to the server as multipart requests, one per chunk file whose path comes in the
 * start intent, and reports progress and the resulting file id. onStartCommand reads the file, the
 * chunk paths and the user id; uploadChunks then enqueues one request per chunk, starting from a
 * stored resume index. Each request body is a ChunkRequestBody, which counts written bytes into
 * uploadInfo and posts ProgressEvent objects on EventBus. onProgressChanged receives these on the
 * main thread while the service is registered; it updates the dialog and the listener and saves a
 * chunk index to resume from. The callback from createCallback handles a result only while
 * uploadedChunk is -1, and on a final result it calls onUploadFinished, which clears the state and
 * stops the service.
 */
package com.syrotix.baou.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.syrotix.baou.core.resp.UploadResponse;
import com.syrotix.baou.helper.ProgressHelper;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.module.home.course.AttackRecordUploader;

import d.ab;
import d.v;
import d.w;

import e.g;
import e.l;
import e.r;

import java.io.File;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import neu.common.wrapper.net.ApiClient;
import neu.common.wrapper.repo.ApiResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public class FileUploadService extends Service {
    /**
     * Paths of the chunk files in upload order; a path's index here is the chunk number sent to
     * the server.
     */
    private ArrayList<String> chunkPaths;
    private Integer userId;
    private File uploadFile;
    private UploadResponse uploadInfo = new UploadResponse();
    private boolean cancelled;
    private ProgressHelper progressHelper;
    private boolean showProgress;
    /**
     * Holds -1 while no chunk index has been recorded in this run; results are ignored once it
     * holds any other value.
     */
    private int uploadedChunk = -1;
    private AttackRecordUploader.UploadCallback uploadListener;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no file, so that start is stopped at once.
        if (intent == null) {
            stopSelf(startId);
            return START_STICKY;
        }
        uploadFile = (File) intent.getSerializableExtra("uploadFile");
        chunkPaths = (ArrayList<String>) intent.getSerializableExtra("spiltFile");
        // A missing userId gives -1, and that value is then sent as uploader_id.
        userId = intent.getIntExtra("userId", -1);
        showProgress = intent.getBooleanExtra("showProgress", false);
        uploadChunks(showProgress);
        if (showProgress) {
            progressHelper = new ProgressHelper(this);
            progressHelper.show("正在上传", "任务进行中");
        }
        return START_STICKY;
    }

    private void uploadChunks(boolean fastPattern) {
        // Reset so that results from this run are handled.
        uploadedChunk = -1;
        ProgressCallback<UploadResponse> callback = createCallback();
        // Starts at the chunk index stored for this file's path, or 0 if none is stored; all
        // remaining chunks are enqueued at once and run concurrently, not one after another.
        int startUploadIndex = loadUploadedChunk();
        // total is the length of the whole file, so the percentage covers all chunks, not just
        // one.
        uploadInfo.total = uploadFile.length();
        for (int i = startUploadIndex; i < chunkPaths.size(); i++) {
            File chunkFile = new File(chunkPaths.get(i));
            // The chunk goes once, as the file part below that reports the progress.
            HashMap<String, ab> params = buildParams(uploadFile, i, chunkPaths.size());
            ab chunkBody = ab.create(v.a("multipart/form-data;charset=UTF-8"), chunkFile);
            ChunkRequestBody body = new ChunkRequestBody(chunkBody, callback, i);
            // The part is named file and carries the original file's name, while its content is
            // this chunk.
            w.b_2 part = w.b_2.a("file", uploadFile.getName(), body);
            ApiClient.getInstance().create(UploadApi.class)
                    .uploadPartsWithFile(params, part)
                    .enqueue(new Callback<ApiResponse<UploadResponse>>() {
                        @Override
                        public void onResponse(@NonNull Call<ApiResponse<UploadResponse>> call,
                                               @NonNull Response<ApiResponse<UploadResponse>> response) {
                            // A missing body or a code other than 200 is passed to onFailure, so
                            // it ends up as result -1.
                            if (response.body() == null || response.body().getCode() != 200) {
                                onFailure(call, new IllegalArgumentException("response null or code not 200"));
                                return;
                            }
                            // A success with null data calls no callback, so that chunk does not
                            // end the upload.
                            if (response.body().getData() != null) {
                                Integer fileId = response.body().getData().getFileId();
                                callback.onResult(fileId);
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<ApiResponse<UploadResponse>> call,
                                              @NonNull Throwable t) {
                            // A ProtocolException maps to -2 (upload interrupted); any other
                            // failure maps to -1 (upload failed).
                            if (t instanceof ProtocolException) {
                                callback.onResult(-2);
                            } else {
                                callback.onResult(-1);
                            }
                        }
                    });
        }
    }

    private ProgressCallback<UploadResponse> createCallback() {
        return result -> {
            // onUploadFinished sets uploadedChunk to 0, so results from the other chunk requests
            // that arrive after the first handled one are dropped.
            if (uploadedChunk != -1) return;
            // Result -2 shows a toast and returns before onUploadFinished, so the saved resume
            // index and the temporary chunk files are kept.
            if (result == -2) {
                ToastUtils.showToast("文件中断上传");
                return;
            } else if (result == -1) {
                ToastUtils.showToast("文件上传失败");
                if (uploadListener != null) uploadListener.onFailed("文件上传失败");
            } else {
                ToastUtils.showToast("文件上传成功");
                if (uploadListener != null) uploadListener.onSuccess(String.valueOf(result)); // 返回文件id
            }
            onUploadFinished();
        };
    }

    private int loadUploadedChunk() {
        // The key is the file's path, so each file keeps its own resume index.
        return getSharedPreferences("file_upload_chunk", Context.MODE_PRIVATE)
                .getInt(uploadFile.getPath(), 0);
    }

    private void onUploadFinished() {
        uploadInfo.current = 0; uploadInfo.setFileId(0);
        cancelled = false; uploadedChunk = 0;
        // Deletes every file in the cache folder video_upload_temp, then clears all saved resume
        // indexes, not only this file's.
        File[] chunks = new File(getCacheDir(), "video_upload_temp").listFiles();
        for (File chunk : chunks) //noinspection ResultOfMethodCallIgnored
            chunk.delete();
        getSharedPreferences("file_upload_chunk", Context.MODE_PRIVATE)
                .edit().clear().apply();
        if (progressHelper != null) progressHelper.dismiss();
        stopSelf();
    }

    private HashMap<String, ab> buildParams(File targetFile, int chunkIndex, int totalChunk) {
        return buildParams(targetFile, null, chunkIndex, totalChunk);
    }

    /**
     * Builds the text parts the server expects: uploader id, a fixed source value of 2, file name,
     * chunk index and chunk count. For example, chunk 3 of 5 sends chunk=3 and chunks=5. With a
     * chunk file it also adds a part whose key embeds the file name as a filename attribute in the
     * part header.
     */
    private HashMap<String, ab> buildParams(File targetFile, @Nullable File chunkFile,
                                            int chunkIndex, int totalChunk) {
        HashMap<String, ab> paramsMap = new HashMap<>();
        paramsMap.put("uploader_id", ab.create(
                v.a("text/plain;charset=UTF-8"), userId.toString()));
        paramsMap.put("source", ab.create(
                v.a("text/plain;charset=UTF-8"), String.valueOf(2)));
        paramsMap.put("file_name", ab.create(
                v.a("text/plain;charset=UTF-8"), targetFile.getName()));
        paramsMap.put("chunk", ab.create(
                v.a("text/plain;charset=UTF-8"), String.valueOf(chunkIndex)));
        paramsMap.put("chunks", ab.create(
                v.a("text/plain;charset=UTF-8"), String.valueOf(totalChunk)));
        if (chunkFile != null) {
            paramsMap.put("file\";filename=\"" + targetFile.getName(),
                    ab.create(v.a("multipart/form-data;charset=UTF-8"), chunkFile));
        }
        return paramsMap;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChanged(ProgressEvent event) {
        // A progress event updates the dialog and the listener; a chunk event carries progress -1
        // and skips this step.
        if (event.progress != -1) {
            if (showProgress && progressHelper != null)
                progressHelper.setProgress(event.progress);
            if (uploadListener != null)
                uploadListener.onProgress(event.progress);
        }
        // Only the first chunk event of a run is saved, as the index to resume from on the next
        // start.
        if (event.chunk != -1 && uploadedChunk == -1) {
            uploadedChunk = event.chunk;
            getSharedPreferences("file_upload_chunk", Context.MODE_PRIVATE)
                    .edit().putInt(uploadFile.getPath(), uploadedChunk).apply();
        }
    }

    public interface ProgressCallback<T> {
        @MainThread
        void onResult(int fileId);
    }

    public interface UploadApi {
        @GET("neuroCloud/unify/upload/fast")
        Call<ApiResponse<UploadResponse>> uploadFast(
                @Query("uploader_id") Integer uploaderId, @Query("source") Integer source,
                @Query("file_name") String fileName, @Query("md5") String md5);

        @Multipart
        @POST("neuroCloud/unify/upload")
        Call<ApiResponse<UploadResponse>> uploadParts(@PartMap Map<String, ab> partMaps);

        @Multipart
        @POST("neuroCloud/unify/upload")
        Call<ApiResponse<UploadResponse>> uploadPartsWithFile(@PartMap Map<String, ab> partMap,
                                                              @Part w.b_2 file);
    }

    /** event carrying either the upload progress or the chunk index of an interrupted upload */
    public class ProgressEvent {
        /**
         * -1 marks the field this event does not carry; each constructor sets only one of the two.
         */
        float progress = -1;
        int chunk = -1;

        ProgressEvent(float progress) {
            this.progress = progress;
        }

        public ProgressEvent(int chunk) {
            this.chunk = chunk;
        }
    }

    public class LocalBinder extends Binder { }

    /** request body that reports the written bytes as upload progress */
    private class ChunkRequestBody extends ab {
        private ab body;
        private ProgressCallback<UploadResponse> callback;
        /**
         * Posted as a chunk event when a write finds the upload cancelled.
         */
        private int chunkIndex;
        private e.d_2 sink;

        ChunkRequestBody(ab body, ProgressCallback<UploadResponse> callback, int chunkIndex) {
            this.body = body;
            this.callback = callback;
            this.chunkIndex = chunkIndex;
        }

        @Nullable
        @Override
        public v contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public void writeTo(@NonNull e.d_2 sink) {
            // writes into a buffer are passed through without progress reporting
            if (sink instanceof e.c_2) {
                body.writeTo(sink); return;
            }
            // When cancelled, nothing is written and the chunk index is posted instead;
            // onProgressChanged then saves it for resuming.
            if (cancelled) {
                EventBus.getDefault().post(new ProgressEvent(chunkIndex));
                return;
            }
            // The wrapped sink counts bytes as they pass through it; flush pushes out any buffered
            // bytes before writeTo returns.
            this.sink = l.a(wrapSink(sink));
            body.writeTo(this.sink);
            this.sink.flush();
        }

        private r wrapSink(r sink) {
            return new g(sink) {
                @Override
                public void a(@NonNull e.c_2 source, long byteCount) {
                    // Bytes are written first and counted afterwards, so progress only reflects
                    // bytes already handed on.
                    super.a(source, byteCount);
                    uploadInfo.current += byteCount;
                    // Once current passes total, no further events are posted, so reported
                    // progress never exceeds 100.
                    if (uploadInfo.current > uploadInfo.total) return;
                    // Progress is a float percentage of the whole file: 400000 of 1000000 bytes
                    // gives 40.0.
                    uploadInfo.progress = uploadInfo.current * 1f / uploadInfo.total * 100;

                    EventBus.getDefault().post(new ProgressEvent(uploadInfo.progress));
                }
            };
        }
    }
}
