/*
 * Caches the fields of a DetectionApplyBean in the private preferences file DetectionApplyData.
 * saveApply writes every field plus a saved flag in one edit. Each static getter opens the same
 * file and reads one key back, returning a fixed default when that key was never written. Key
 * names must match between saveApply and the getters, or a read silently returns the default.
 */
package com.syrotix.baou.ext.detection;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrotix.baou.bean.DetectionApplyBean;

/**
 * 检查申请缓存
 */
public class DetectionApplyPrefs {
    /**
     * 保存检查申请信息。
     * @param newApply 最新检查申请信息
     * @param saved 写入 save_apply 的保存标记
     */
    public static void saveApply(Context context, DetectionApplyBean newApply, boolean saved) {
        SharedPreferences sp = context.getSharedPreferences("DetectionApplyData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // apply() updates the in-memory values at once and writes to disk in the background, so
        // the getters see new values right away and a disk failure is not reported. Per the
        // Android API, putString with null removes the key, so its getter then returns the empty
        // default.
        editor
                .putBoolean("save_apply", saved)
                .putString("apply_name", newApply.getApplyName())
                .putString("apply_patientNum", newApply.getApplyPatientNum())
                .putString("apply_birth", newApply.getApplyBirth())
                .putInt("apply_gender", newApply.getApplyGender())
                .putString("apply_idCardNum", newApply.getApplyIdCardNum())
                .putString("apply_contact_name", newApply.getApplyContactName())
                .putString("apply_contact_phone", newApply.getApplyContactPhone())
                .putBoolean("apply_doctor", newApply.isApplyDoctor())
                .putInt("apply_doctor_id", newApply.getDoctorId())
                .putString("apply_doctor_name", newApply.getApplyDoctorName())
                .apply();
    }

    public static boolean isApplySaved(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DetectionApplyData", Context.MODE_PRIVATE);
        // False before any save, and after a save with saved false. The other fields may still
        // hold values then.
        return sp.getBoolean("save_apply", false);
    }

    public static String getApplyName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DetectionApplyData", Context.MODE_PRIVATE);
        return sp.getString("apply_name", "");
    }

    public static String getPatientNum(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DetectionApplyData", Context.MODE_PRIVATE);
        return sp.getString("apply_patientNum", "");
    }

    public static String getApplyBirth(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DetectionApplyData", Context.MODE_PRIVATE);
        return sp.getString("apply_birth", "");
    }

    public static int getApplyGender(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DetectionApplyData", Context.MODE_PRIVATE);
        // 0 is returned both when no gender was saved and when 0 was saved.
        return sp.getInt("apply_gender", 0);
    }

    public static String getIdCardNum(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DetectionApplyData", Context.MODE_PRIVATE);
        return sp.getString("apply_idCardNum", "");
    }

    public static String getContactName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DetectionApplyData", Context.MODE_PRIVATE);
        return sp.getString("apply_contact_name", "");
    }

    public static String getContactPhone(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DetectionApplyData", Context.MODE_PRIVATE);
        return sp.getString("apply_contact_phone", "");
    }

    public static boolean isApplyDoctor(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DetectionApplyData", Context.MODE_PRIVATE);
        // false both when no value was stored and when false was saved.
        return sp.getBoolean("apply_doctor", false);
    }

    public static int getDoctorId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DetectionApplyData", Context.MODE_PRIVATE);
        // -1 is returned when no doctor id was stored.
        return sp.getInt("apply_doctor_id", -1);
    }

    public static String getDoctorName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("DetectionApplyData", Context.MODE_PRIVATE);
        return sp.getString("apply_doctor_name", "");
    }
}
