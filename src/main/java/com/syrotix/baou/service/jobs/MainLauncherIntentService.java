/*
 * Starts the medication reminder AlarmService from the worker thread and logs that it was started.
 * The service offers no binding, and the platform stops it once the single handling call returns.
 */
package com.syrotix.baou.service.jobs;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.syrotix.baou.service.AlarmService;

/**
 * 加载应用所需的服务
 */
public class MainLauncherIntentService extends IntentService {

    private static final String TAG = "MainLauncherService";

    public MainLauncherIntentService() {
        super(TAG);
    }

    public MainLauncherIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        //打开服药提醒服务
        startAlarmService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null gives binding clients no interface, so this service is only driven
        // through startService.
        return null;
    }

    /**
     * 启动服药提醒服务
     */
    private void startAlarmService() {
        startService(new Intent(this, AlarmService.class));
        Log.i(TAG, "onServiceConnected: 服药提醒闹钟服务启动");
    }
}
