/*
 * Reads the saved user from the private "config" SharedPreferences, where "user_info" holds a
 * whole LoginResponse as JSON. getUserId returns -1 when nothing is stored.
 */
package com.jalveto.baou.libs.common.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;

public class UserPrefs {

    /**
     * 加载用户
     */
    @Nullable
    public static LoginResponse.User loadUser(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        String json = preferences.getString("user_info", null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // The user is null if the stored JSON has no user object.
        return new Gson().fromJson(json, LoginResponse.class).user;
    }

    public static Integer getUserId(Context context) {
        LoginResponse.User user = loadUser(context);
        if (user != null) {
            return user.userId;
        }
        return -1;
    }
}
