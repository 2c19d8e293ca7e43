package com.syrotix.baou;

import android.app.Application;
import android.content.Intent;

import com.syrotix.baou.common.jobs.AppLauncherIntentService;

/**
 * The app's Application: starts AppLauncherIntentService, which sets up toasts, resources, the
 * API base URL, crash reporting, logging, the HTTP client and the web view.
 */
public class BaouApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        startService(new Intent(this, AppLauncherIntentService.class));
    }
}
