package com.jalveto.baou.libs.common.util;

import android.content.Context;

import com.jalveto.baou.libs.common.user.UserPrefs;

/**
 * The logged-in user as the device modules need it.
 */
public class UserUtils {

    /**
     * The stored user's id, or -1 when no user is stored (see {@link UserPrefs#getUserId}).
     */
    public static Integer getUserId(Context context) {
        return UserPrefs.getUserId(context);
    }
}
