/*
 * Checks the server for a newer app build, downloads the APK and starts its install. Each start
 * intent picks a step by its action string. Its "app_update_behavior" extra is stored and sent
 * back with every event posted, so listeners can tell which caller asked. A version check compares
 * the server's versionCode with the installed one. A download writes its percentage into
 * downloadProgress, which ProgressNotifier reads to redraw its notification. A downloaded file is
 * installed only if its package name and signing certificates match the installed app.
 */
package com.syrotix.baou.common.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lzy.okgo.request.GetRequest;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.service.notification.ForegroundNotifier;
import com.syrotix.baou.common.service.notification.ProgressNotifier;
import com.syrotix.baou.ext.event.EventPoster;
import com.syrotix.baou.helper.util.Logger;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.CheckVersionResponse;
import neu.common.wrapper.http.ApiClient;
import neu.common.wrapper.ui.ImmersiveStatusBar;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import io.reactivex.disposables.Disposable;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;

public class AppUpdateService extends Service {
    /**
     * Holds only the last start intent's value, and callbacks read it when they fire, so a later
     * start changes what an earlier pending check reports.
     */
    private int behavior = 0;
    /**
     * -1 means no download is running; otherwise it holds 0 to 100 percent.
     */
    private int downloadProgress = -1;
    private Disposable request;
    private ForegroundNotifier<AppUpdateService> notifier;
    /**
     * Set only after the signature check passes, and reused when the notification's install action
     * arrives.
     */
    private File apkFile;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    /**
     * Read by ProgressNotifier each time it rebuilds the notification.
     */
    public int getDownloadProgress() {
        return downloadProgress;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Created and attached on the first non-null intent, so notifier is null until then.
            if (notifier == null) {
                notifier = new ProgressNotifier();
                notifier.attach(this);
            }
            behavior = intent.getIntExtra("app_update_behavior", 0);
            String action = intent.getAction();
            if ("action_check_version".equals(action)) {
                checkVersion();
            } else if ("action_download_apk".equals(action)) {
                // A second download request while one runs only shows a toast.
                if (downloadProgress == -1) {
                    // A missing file id extra becomes -1 in the request URL.
                    downloadApk(intent.getIntExtra("download_file_id", -1));
                } else {
                    ToastUtils.showDefault("正在下载安装包...");
                }
            } else if ("action_install_apk".equals(action)) {
                // Sent by tapping the progress notification. It installs the file only if a
                // verified one exists, then removes the notification either way.
                if (apkFile != null) {
                    ImmersiveStatusBar.INSTANCE.installApk(this, apkFile);
                }
                if (notifier != null) {
                    notifier.cancel();
                }
            }
        }

        // Keeps Service's default return mode.
        return super.onStartCommand(intent, flags, startId);
    }

    private void checkVersion() {
        // Runs asynchronously. Each outcome posts exactly one event carrying the current behavior
        // value, except a response with no body, which posts nothing.
        ApiClient.getInstance(this).create(VersionApi.class).getAppVersion().enqueue(new Callback<ApiResponse<CheckVersionResponse>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<CheckVersionResponse>> call, @NonNull Response<ApiResponse<CheckVersionResponse>> response) {
                if (response.body() == null) {
                    return;
                }
                // Code 200 leads to a new-version event or a plain status event. Any other code
                // posts the server's message.
                if (response.body().getCode() == 200) {
                    CheckVersionResponse body = response.body().getData();

                    if (hasNewVersion(body)) {
                        Logger.debug("AppUpdateService 发现新版本");
                        EventPoster.getInstance().postVersionCheck(behavior, body);
                    } else {
                        Logger.debug("AppUpdateService 当前版本已是最新版本");
                        EventPoster.getInstance().postStatus(behavior);
                    }
                } else if (response.body().getCode() != 200) {
                    EventPoster.getInstance().postMessageWithCode(behavior, response.body().getMsg());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<CheckVersionResponse>> call, @NonNull Throwable t) {
                Logger.debug("AppUpdateService 版本检查失败");
                EventPoster.getInstance().postMessageWithCode(behavior, t.getMessage());
            }
        });
    }

    interface VersionApi {
        @GET("neuroCloud/unify/common/app_version")
        Call<ApiResponse<CheckVersionResponse>> getAppVersion();
    }

    /**
     * Returns true only when the server's versionCode is strictly greater than the installed one.
     * With 12 installed, server 13 gives true, and server 12 or 11 gives false. A null body or an
     * unreadable own package info also gives false.
     */
    private boolean hasNewVersion(CheckVersionResponse body) {
        if (body == null) {
            return false;
        }
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);

            //获取当前版本号
            int currentVersionCode = info.versionCode;

            //获取服务器返回的版本号
            int lastVersionCode = body.getVersion().getVersionCode();

            if (lastVersionCode > currentVersionCode) {
                Logger.debug("版本号不一致需要更新app");
                return true;
            } else if (lastVersionCode == currentVersionCode) {
                Logger.debug("版本号一致不需要更新");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Rejects a missing or non-regular file, an archive Android cannot parse, a different package
     * name, and an empty signature list on either side.
     */
    private boolean hasMatchingSignature(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            Signature[] own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            Signature[] downloaded = archive.signatures;
            if (own == null || own.length == 0 || downloaded == null || downloaded.length == 0) {
                return false;
            }
            // The comparison is between sets, so certificate order does not matter and duplicates
            // collapse.
            return new HashSet<>(Arrays.asList(own)).equals(new HashSet<>(Arrays.asList(downloaded)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (request != null) {
            request.dispose();
        }
    }

    private void downloadApk(int downloadFileId) {
        // 设置不缓存到磁盘
        downloadProgress = 0;
        // The file id goes into the query string, and the request is tagged with this service.
        GetRequest<File> request = com.lzy.okgo.OkGo.<File>get("http://api.example/neuroCloud/unify/common/file?file_id=" + downloadFileId)
                .tag(this)
                .cacheMode(com.lzy.okgo.cache.CacheMode.NO_CACHE);
        request.execute(new com.lzy.okgo.callback.FileCallback() {
            @Override
            public void onStart(com.lzy.okgo.request.base.Request<File, ? extends com.lzy.okgo.request.base.Request> request) {
                ToastUtils.showDefault("开始下载");
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                File file = response.body();
                // A file that fails the check is deleted, progress goes back to idle, and the
                // notification is removed.
                if (!hasMatchingSignature(file)) {
                    if (file != null) {
                        file.delete();
                    }
                    downloadProgress = -1;
                    notifier.cancel();
                    ToastUtils.showError("出现错误");
                    return;
                }
                apkFile = file;
                // A verified file is remembered for the notification's install action and
                // installed immediately. Progress then returns to -1 so another download may
                // start.
                ImmersiveStatusBar.INSTANCE.installApk(AppUpdateService.this, apkFile);
                downloadProgress = -1;
            }

            @Override
            public void downloadProgress(com.lzy.okgo.model.Progress progress) {
                super.downloadProgress(progress);
                // The fraction from 0 to 1 is truncated to a percent, so 0.456 becomes 45. Each
                // update redraws the notification.
                downloadProgress = ((int) (progress.fraction * 100));
                notifier.updateNotification();
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<File> response) {
                super.onError(response);
                // Resets to idle so a retry is allowed.
                downloadProgress = -1;
                notifier.cancel();
                ToastUtils.showError("出现错误");
            }
        });
    }

}
