/*
 * Keeps a most-recent-first list of up to ten strings per preference key, stored as one string in
 * which each entry is followed by "-", for example "b-a-". addToRecent moves or inserts an entry
 * at the front, getList splits the stored string back into a list, and clear removes it.
 */
package com.syrotix.baou.helper.common;

import android.content.Context;
import android.text.TextUtils;

import com.syrotix.baou.helper.util.PrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 最近使用
 */

public class RecentHistory {

    /**
     * 添加一条历史
     *
     * @param key     键
     * @param entry   内容
     */
    public static void addToRecent(Context context, String key, String entry) {
        // An empty key is ignored, so nothing is stored.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        String storedText = getRaw(context, key);
        StringBuilder sb;
        if (!TextUtils.isEmpty(storedText)) {
            sb = new StringBuilder(storedText);

            // Drops the final "-" before splitting, so "b-a-" becomes ["b", "a"].
            String str = sb.substring(0, sb.length() - 1);
            String[] strs = str.split("-");
            List<String> list = new ArrayList<>(Arrays.asList(strs));

            if (list.size() > 0) {
                int index = 0;
                for (index = 0; index < list.size(); index++) {
                    // A matching entry is removed first so that it appears only once, at the
                    // front: adding "a" to "b-a-" stores "a-b-".
                    if (entry.equals(list.get(index))) {
                        list.remove(index);
                        break;
                    }
                }

                list.add(0, entry);

                // Each call adds at most one new entry, so removing the last one keeps the list at
                // ten.
                if (list.size() > 10) {
                    list.remove(list.size() - 1);
                }

                sb = new StringBuilder();

                for (int i = 0; i < list.size(); i++) {
                    sb.append(list.get(i));
                    sb.append("-");
                }
            }

        } else {
            sb = new StringBuilder(entry + "-");
        }

        PrefsHelper.putString2(context, key, sb.toString());
    }

    private static String getRaw(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        return PrefsHelper.getStringOrDefault(context, key, "");
    }

    /**
     * Returns null, not an empty list, when nothing is stored for the key or the key is empty.
     */
    public static ArrayList<String> getList(Context context, String key) {
        final String rawString = getRaw(context, key);

        if (!TextUtils.isEmpty(rawString)) {
            String str = rawString.substring(0, rawString.length() - 1);
            String[] strs = str.split("-");
            return new ArrayList<>(Arrays.asList(strs));
        }
        return null;
    }

    public static boolean clear(Context context, String key) {
        final String rawString = getRaw(context, key);
        if (!TextUtils.isEmpty(rawString)) {
            // Writing null through PrefsHelper removes the key. The return value tells whether
            // there was anything to clear.
            PrefsHelper.putString2(context, key, null);
            return true;
        }

        return false;
    }

}
