/*
 * Performs app start-up setup on the IntentService worker thread, running six init steps in a
 * fixed order for each intent. Toast and network setup come first, then crash reporting, the
 * Logger switch, the OkGo HTTP client and the QbSdk web environment.
 */
package com.syrotix.baou.common.jobs;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.lzy.okgo.utils.OkLogger;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.Logger;
import com.syrotix.baou.helper.util.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import neu.common.wrapper.http.ApiClient;

public class AppLauncherIntentService extends IntentService {
  public AppLauncherIntentService() {
    super("AppLauncherIntentService");
  }

  public AppLauncherIntentService(String name) {
    super(name);
  }

  /**
   * The intent's contents are not read, so each intent repeats the whole setup.
   */
  @Override
  protected void onHandleIntent(@Nullable Intent intent) {
    initPlatform();
    initNetwork();
    initCrashReport();
    initDebugLog();
    initHttpClient();
    initX5WebView();
  }

  /**
   * 初始化网络框架
   */
  private void initNetwork() {
    ApiClient.setBaseUrl("https://app.example/");
    AppResources.init(getApplicationContext());
  }

  private void initPlatform() {
    // 初始化ToastUtil
    ToastUtils.init(getApplicationContext(), false);
  }

  private void initCrashReport() {
    CrashReport.initCrashReport(getApplicationContext(), "", true);
  }

  private void initDebugLog() {
    Logger.setEnabled(false);
  }

  private void initHttpClient() {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    OkLogger.a(false);
    // All three timeouts are 60000 ms, that is 60 seconds each.
    builder.readTimeout(60000L, TimeUnit.MILLISECONDS);
    builder.writeTimeout(60000L, TimeUnit.MILLISECONDS);
    builder.connectTimeout(60000L, TimeUnit.MILLISECONDS);
    // Cookies go through a CookieJarImpl backed by a DBCookieStore built on this service's
    // context.
    builder.cookieJar(new com.lzy.okgo.cookie.CookieJarImpl(new com.lzy.okgo.cookie.store.DBCookieStore(this)));

    // The application, the built client and CacheMode.NO_CACHE are handed to the OkGo instance in
    // one call chain.
    com.lzy.okgo.OkGo.a().a(getApplication())
      .a(builder.build())
      .a(com.lzy.okgo.cache.CacheMode.NO_CACHE)
      .a(-1L).a(1);
  }

  /**
   * 初始化WebView
   */
  private void initX5WebView() {
    // Both callbacks are empty, so the outcome of the environment setup is not acted on.
    QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

      @Override
      public void onViewInitFinished(boolean arg0) {
      }

      @Override
      public void onCoreInitFinished() {
      }
    };
    QbSdk.initX5Environment(getApplicationContext(), cb);
  }
}
