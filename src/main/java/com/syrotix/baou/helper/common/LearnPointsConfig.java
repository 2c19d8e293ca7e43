/*
 * Stores the on/off switch under the key openLearnPoints in the shared config preferences,
 * committed immediately.
 */
package com.syrotix.baou.helper.common;

import android.content.Context;

import com.syrotix.baou.helper.util.PrefsHelper;

public class LearnPointsConfig {

    public static void setLearnPointsEnabled(Context context, boolean enabled) {
        PrefsHelper.putBoolean2(context, "openLearnPoints", enabled);
    }

}
