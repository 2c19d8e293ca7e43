/*
 * Checks the server for a newer app version and downloads and installs the update package, with
 * each start intent's action choosing the step. action_check_version queries the version endpoint
 * and reports the outcome through UpdateNotifier; action_download_apk starts one download of the
 * given file id; action_install_apk installs the file from the last finished download.
 * downloadProgress is the shared state between these steps: -1 means no download is running, and 0
 * to 100 is the percent done of the current one. The UpdateController created on the first
 * non-null intent is told about each progress change.
 */
package com.syrotix.baou.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.syrotix.baou.core.manager.UpdateNotifier;
import com.syrotix.baou.core.resp.CheckVersionResponse;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.service.controller.UpdateController;
import com.syrotix.baou.service.controller.UpdateControllerImpl;

import java.io.File;

import neu.common.wrapper.net.ApiClient;
import neu.common.wrapper.repo.ApiResponse;
import neu.common.wrapper.utils.ApkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;

public class AppUpdateService extends Service {
    private UpdateController<AppUpdateService> updateController;
    private b.a.b.b_2 disposable;
    /**
     * Taken from the last start intent and passed unchanged to every UpdateNotifier call.
     */
    private int behavior = 0;
    private int downloadProgress = -1;
    private File apkFile;

    /**
     * Returns -1 while no download runs, otherwise a whole percent from 0 to 100.
     */
    public int getDownloadProgress() {
        return downloadProgress;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding isn't offered; the service is driven only through start intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The controller is created once and attached to this service; later intents reuse it.
            if (updateController == null) {
                updateController = new UpdateControllerImpl();
                updateController.attach(this);
            }
            behavior = intent.getIntExtra("app_update_behavior", 0);
            String action = intent.getAction();
            if ("action_check_version".equals(action)) {
                checkVersion();
            } else if ("action_download_apk".equals(action)) {
                // A download request that arrives while another is running only shows a toast, so
                // two downloads of the package don't overlap.
                if (downloadProgress == -1) {
                    int fileId = intent.getIntExtra("download_file_id", -1);
                    downloadApk(fileId);
                } else {
                    ToastUtils.showInfo("正在下载安装包...");
                }
            } else if ("action_install_apk".equals(action)) {
                // Installs only if a download has finished in this service instance; the
                // controller is dismissed either way.
                if (apkFile != null) ApkUtils.INSTANCE.install(this, apkFile);
                if (updateController != null) updateController.dismiss();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void checkVersion() {
        ApiClient.getInstance(this).create(VersionApi.class).getAppVersion().enqueue(new Callback<ApiResponse<CheckVersionResponse>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<CheckVersionResponse>> call,
                                   @NonNull Response<ApiResponse<CheckVersionResponse>> response) {
                // A response without a body is dropped and nobody is notified. Only code 200
                // counts as success; any other code passes the server's message to
                // notifyCheckFailed.
                if (response.body() == null) return;
                if (response.body().getCode() == 200) {
                    CheckVersionResponse checkVersionResponse = response.body().getData();
                    if (isNewerVersion(checkVersionResponse)) {
                        UpdateNotifier.getInstance().notifyNewVersion(behavior, checkVersionResponse);
                    } else {
                        UpdateNotifier.getInstance().notifyLatestVersion(behavior);
                    }
                } else {
                    String message = response.body().getMsg();
                    UpdateNotifier.getInstance().notifyCheckFailed(behavior, message);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<CheckVersionResponse>> call, @NonNull Throwable t) {
                // A network or parsing failure reports the throwable's message as the failure
                // text.
                UpdateNotifier.getInstance().notifyCheckFailed(behavior, t.getMessage());
            }
        });
    }

    /**
     * Compares the installed package's versionCode with the server's. For example, installed 12
     * and server 13 gives true, and equal codes give false; a null response or an unknown package
     * name also gives false.
     */
    private boolean isNewerVersion(CheckVersionResponse checkVersionResponse) {
        if (checkVersionResponse == null) return false;
        int currentVersionCode;
        int latestVersionCode;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersionCode = packageInfo.versionCode;
            latestVersionCode = checkVersionResponse.getVersion().getVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            com.google.a.a.a.a.a.a_2.a(e);
            return false;
        }
        return latestVersionCode > currentVersionCode;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) disposable.dispose();
    }

    private void downloadApk(int fileId) {
        // Progress is set to 0 before the request starts, so a download intent that arrives in the
        // meantime sees a running download.
        downloadProgress = 0;
        com.lzy.okgo.OkGo.<File>a("https://app.example/neuroCloud/unify/common/file?file_id=" + fileId)
                .tag(this)
                .cacheMode(com.lzy.okgo.cache.CacheMode.NO_CACHE)
                .execute(new com.lzy.okgo.callback.FileCallback() {
                    @Override
                    public void a(com.lzy.okgo.request.base.Request<File, ? extends com.lzy.okgo.request.base.Request> request) {
                        ToastUtils.showInfo("开始下载");
                    }

                    @Override
                    public void c(com.lzy.okgo.model.Response<File> response) {
                        // This handler keeps the received file in apkFile for a later install
                        // action, installs it at once and resets progress to -1.
                        apkFile = response.d();
                        ApkUtils.INSTANCE.install(AppUpdateService.this, apkFile);
                        downloadProgress = -1;
                    }

                    @Override
                    public void b(com.lzy.okgo.model.Progress progress) {
                        super.b(progress);
                        // The fraction is cut to a whole percent, so 0.457 becomes 45, and the
                        // controller is then asked to refresh.
                        downloadProgress = (int) (progress.fraction * 100);
                        updateController.updateProgress();
                    }

                    @Override
                    public void b(com.lzy.okgo.model.Response<File> response) {
                        super.b(response);
                        // This handler resets progress so a new download can start, dismisses the
                        // controller and shows an error toast.
                        downloadProgress = -1;
                        updateController.dismiss();
                        ToastUtils.showToast("出现错误");
                    }
                });
    }

    /**
     * Retrofit interface for the version endpoint, created through ApiClient in checkVersion.
     */
    interface VersionApi {
        @GET("neuroCloud/unify/common/app_version")
        Call<ApiResponse<CheckVersionResponse>> getAppVersion();
    }
}
