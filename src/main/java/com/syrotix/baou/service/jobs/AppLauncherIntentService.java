/*
 * Runs app-wide setup on the IntentService worker thread each time the service is started. In
 * order, it sets up the toast helper, the server base address and resource helper, crash
 * reporting, a shared HTTP client with a database-backed cookie store, and the web view kernel.
 * Each step is a private method called once from onHandleIntent.
 */
package com.syrotix.baou.service.jobs;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.lzy.okgo.utils.OkLogger;
import com.syrotix.baou.helper.utils.ResUtils;
import com.syrotix.baou.helper.utils.ToastUtils;

import d.x;

import java.util.concurrent.TimeUnit;

import neu.common.wrapper.http.RetrofitClient;

/**
 * 加载应用所需的服务
 */
public class AppLauncherIntentService extends IntentService {
    /**
     * The no-argument constructor is the one the platform calls to create the service; the name
     * labels its worker thread.
     */
    public AppLauncherIntentService() {
        super("AppLauncherIntentService");
    }

    public AppLauncherIntentService(String name) {
        super(name);
    }

    /**
     * The steps run synchronously and in this fixed order; an exception thrown by one step stops
     * the remaining steps for that start.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        //首先是基础设置配置
        initAppSettings();

        //配置服务器
        configureServer();

        //初始化异常上报
        initCrashReporting();

        //初始化http客户端
        initHttpClient();

        //初始化x5 WebView
        initX5WebView();
    }

    /**
     * Sets the base address that RetrofitClient uses to resolve relative request paths, then hands
     * ResUtils the application context.
     */
    private void configureServer() {
        RetrofitClient.setBaseUrl("http://service.example/");
        ResUtils.init(getApplicationContext());
    }

    /**
     * 初始化App设置
     */
    private void initAppSettings() {

        //初始化提示管理
        ToastUtils.init(getApplicationContext(), false);
    }

    /**
     * 初始化崩溃上报
     */
    private void initCrashReporting() {
        //腾讯bugly，用于管理app的统计与崩溃上报
        com.tencent.bugly.crashreport.a_2.a(this, "YOUR_BUGLY_APP_ID", true);
    }

    /**
     * 初始化Http客户端
     */
    private void initHttpClient() {
        //初始化网络请求配置

        x.a_2 httpBuilder = new x.a_2();

        OkLogger.a(false);

        //超时时间均为60秒
        httpBuilder.b(60000L, TimeUnit.MILLISECONDS);
        httpBuilder.c(60000L, TimeUnit.MILLISECONDS);
        httpBuilder.a(60000L, TimeUnit.MILLISECONDS);

        // Cookies go through a database-backed store built on this service's context rather than
        // living only in memory.
        httpBuilder.a(new com.lzy.okgo.cookie.CookieJarImpl(new com.lzy.okgo.cookie.store.DBCookieStore(this)));

        // Installs the built client on the global OkGo instance, together with the application and
        // no-cache mode; the remaining chained values are passed as they stand.
        com.lzy.okgo.OkGo.a().a(getApplication()).a(httpBuilder.a()).a(com.lzy.okgo.cache.CacheMode.NO_CACHE).a(-1L).a(1);
    }

    /**
     * 初始化x5WebView
     */
    private void initX5WebView() {
        // Both callback methods are empty, so the result of the web view initialisation is not
        // acted on here.
        com.tencent.smtt.sdk.d_2.a_2 callback = new com.tencent.smtt.sdk.d_2.a_2() {
            @Override
            public void a() {
            }

            @Override
            public void a(boolean b) {

            }
        };

        com.tencent.smtt.sdk.d_2.b(getApplicationContext(), callback);
    }
}
