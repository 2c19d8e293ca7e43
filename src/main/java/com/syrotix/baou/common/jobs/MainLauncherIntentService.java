/*
 * An IntentService whose only job is to start AlarmService from its worker thread for each intent
 * it receives; onDestroy only calls super and onBind returns null.
 */
package com.syrotix.baou.common.jobs;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.syrotix.baou.common.service.AlarmService;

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
    startAlarmService();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * 启动闹钟Service
   */
  private void startAlarmService() {
    // An explicit intent naming AlarmService; startService is called each time without checking
    // whether it is already running.
    Intent intent = new Intent(MainLauncherIntentService.this, AlarmService.class);
    startService(intent);
    Log.i(TAG, "");
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
