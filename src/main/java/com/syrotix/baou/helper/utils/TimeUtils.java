package com.syrotix.baou.helper.utils;

import com.syrotix.baou.helper.util.DateUtils;

import java.util.Date;

/**
 * The app's DateUtils (helper.util), with format(date, pattern) under the name the EDF header calls.
 */
public class TimeUtils extends DateUtils {

    public static String format(Date date, String pattern) {
        return formatDate(date, pattern);
    }
}
