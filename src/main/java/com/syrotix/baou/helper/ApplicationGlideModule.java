/*
 * Glide module for the app that sets Glide's log level on the builder before Glide is built.
 */
package com.syrotix.baou.helper;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;

public class ApplicationGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        builder.setLogLevel(6); //log级别
    }
}
