/*
 * Uploads locally cached wristband files for the current user and deletes each file the server
 * accepts. For each intent it reads the user id from UserPrefs and stops if it is -1 or if that
 * user's folder is missing. Otherwise it emits each entry of the folder through an Observable and
 * calls uploadFile for it. Uploads are enqueued asynchronously through a Retrofit interface
 * created from ApiClient. The callback deletes the file only when the server returns code 200 and
 * sends every other outcome to onFailure, which only logs.
 */
package com.syrotix.baou.common.jobs;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.jalveto.baou.libs.common.user.UserPrefs;
import com.syrotix.baou.common.base.ApiResponse;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;

import neu.common.wrapper.http.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class WristbandIntentService extends IntentService {
  /**
   * Set in onHandleIntent before any upload starts and read by uploadFile, which sends it as the
   * uploader_id query parameter.
   */
  private Integer uploaderId;

  public WristbandIntentService() {
    super("WristbandIntentService");
  }

  public WristbandIntentService(String name) {
    super(name);
  }

  @Override
  protected void onHandleIntent(@Nullable Intent intent) {
    if (intent == null) {
      return;
    }
    uploaderId = UserPrefs.getUserId(getApplicationContext());
    if (uploaderId == -1) {
      return;
    }
    // 检查手环数据本地缓存文件夹是否存在
    File bongFolder = new File(getFilesDir(), "bong file/" + uploaderId);
    if (!bongFolder.exists()) {
      return;
    }

    // 遍历检查每个文件并上传
    Observable.fromArray(bongFolder.listFiles()).subscribe(new Observer<File>() {
      @Override
      public void onSubscribe(Disposable d) {

      }

      @Override
      public void onNext(File file) {
        uploadFile(file);
      }

      @Override
      public void onError(Throwable e) {

      }

      @Override
      public void onComplete() {

      }
    });
  }

  private void uploadFile(File file) {
    RequestBody requestFile =
      RequestBody.create(MediaType.parse("multipart/form-data;charset=UTF-8"), file);
    MultipartBody multipartBody =
      new MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart("file", file.getName(), requestFile)
        .build();
    ApiClient.getInstance().create(UploadApi.class).uploadBracelet(uploaderId, multipartBody)
      .enqueue(new Callback<ApiResponse>() {
        @Override
        public void onResponse(@NonNull Call<ApiResponse> call, @NonNull Response<ApiResponse> response) {
          // A null body and a code other than 200 both call onFailure with an
          // IllegalArgumentException that carries the reason, so every failure is logged the same
          // way and the file is kept for a later run.
          if (response.body() != null) {
            if (response.body().getCode() == 200) {
              // The success line is logged only when the delete succeeds.
              if (file.delete()) {
                Log.d("debugLog -- " + WristbandIntentService.class.getSimpleName(),
                  "手坏文件上传成功: " + file.getName());
              }
            } else {
              onFailure(call, new IllegalArgumentException("code :" + response.body().getCode()));
            }
          } else {
            onFailure(call, new IllegalArgumentException("response body is null."));
          }
        }

        @Override
        public void onFailure(@NonNull Call<ApiResponse> call, @NonNull Throwable t) {
          Log.d("debugLog -- " + WristbandIntentService.class.getSimpleName(),
            "手坏文件上传失败: " + t.getMessage());
        }
      });
  }


  /**
   * Retrofit builds this from the ApiClient instance: a POST with uploader_id in the query string
   * and the multipart form as the body.
   */
  private interface UploadApi {
    @POST("neuroCloud/unify/upload/bracelet")
    Call<ApiResponse> uploadBracelet(
      @Query("uploader_id") Integer uploaderId,
      @Body MultipartBody body);
  }
}
