/*
 * Registers an app-wide Glide module via @GlideModule; Glide calls applyOptions while building its
 * instance, and this module only changes the log level.
 */
package com.syrotix.baou.ext;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class ApplicationGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // 日志级别 6 即 android.util.Log.ERROR
        builder.setLogLevel(6);
    }
}
