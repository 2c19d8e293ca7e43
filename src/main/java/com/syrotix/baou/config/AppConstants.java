package com.syrotix.baou.config;

import android.os.Environment;

/**
 * Where the device services keep their recordings, on external storage under the app's package
 * name: DATA_DIR for the EEG headband (the folder EegFileScanner lists), BRACELET_DIR for the wristband.
 */
public final class AppConstants {

    private static final String APP_DIR =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.syrotix.baou";

    public static final String DATA_DIR = APP_DIR + "/headband";

    public static final String BRACELET_DIR = APP_DIR + "/bracelet";

    private AppConstants() {
    }
}
