/*
 * Saves the logged-in user's info in the config preferences as Gson JSON under "user_info", with
 * the phone number stored separately under "user_phone". It also validates phone and password
 * input and shows a warning toast for the first problem found.
 */
package com.syrotix.baou.helper.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syrotix.baou.model.response.UserInfoResponse;

public class UserSession {

    public static UserInfoResponse getUserInfo(Context context) {
        String json = PrefsHelper.getStringOrDefault(context, "user_info", null);
        // A missing key and the empty string written by clearUserInfo both give null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        return new Gson().fromJson(json, UserInfoResponse.class);
    }

    /**
     * response and its getUser() must be non-null, because the phone is read from the nested user.
     */
    public static void saveUserInfo(Context context, UserInfoResponse response) {
        //UserInfoResponse
        final String json = new Gson().toJson(response);
        PrefsHelper.putString2(context, "user_info", json);

        //手机号
        PrefsHelper.putString2(context, "user_phone", response.getUser().getPhone());
    }

    public static void clearUserInfo(Context context) {
        // user_phone is left in place; only the JSON is blanked.
        PrefsHelper.putString2(context, "user_info", "");
    }

    public static boolean isValidPhone(String phone) {
        boolean isValid = true;
        if (TextUtils.isEmpty(phone)) {
            isValid = false;
            ToastUtils.showWarning("请输入手机号码");
        } else if (!IdCardUtils.isValidMobile(phone)) {
            isValid = false;
            ToastUtils.showWarning("请输入正确的手机号码");
        }
        return isValid;
    }

    public static boolean isValidPasswordChange(String oldPwd, String newPwd, String repeatPwd) {
        boolean isValid = true;
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtils.showWarning("密码不得为空");
            isValid = false;
        } else if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.showWarning("新密码不得为空");
            isValid = false;
        } else if (TextUtils.isEmpty(repeatPwd)) {
            ToastUtils.showWarning("确认密码不得为空");
            isValid = false;
        } else if (!(newPwd.length() >= 6 && newPwd.length() <= 12)) {
            ToastUtils.showWarning("密码长度为 6~12 位");
            isValid = false;
        } else if (!newPwd.equals(repeatPwd)) {
            ToastUtils.showWarning("两次输入密码不一致");
            isValid = false;
        }
        return isValid;
    }
}
