package com.syrotix.baou.common.service.record;

import android.content.Context;

/**
 * Keeps a record of a device service's connection states.
 */
public interface Recorder {

    void attach(Context context);

    void onStateChanged(String state);

    void release();
}
