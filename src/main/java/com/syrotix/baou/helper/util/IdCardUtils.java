package com.syrotix.baou.helper.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Checks of the numbers that users type in: mobile numbers and resident identity card numbers.
 */
public class IdCardUtils {

    /** Mainland mobile numbers: 11 digits, starting with 1 and a network digit 3-9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern ID_15 = Pattern.compile("^\\d{15}$");
    private static final Pattern ID_18 = Pattern.compile("^\\d{17}[0-9Xx]$");
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isValidMobile(String mobile) {
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile).matches();
    }

    public static boolean isValidIdCard(String idCard) {
        return isValidIdCard15(idCard) || isValidIdCard18(idCard);
    }

    /** 15 digits with the birth date yyMMdd at 7-12 (cards of the 19xx births). */
    public static boolean isValidIdCard15(String idCard) {
        return idCard != null && ID_15.matcher(idCard).matches()
                && isValidDate("19" + idCard.substring(6, 12));
    }

    /** 18 characters with the birth date yyyyMMdd at 7-14 and the ISO 7064 check character. */
    public static boolean isValidIdCard18(String idCard) {
        if (idCard == null || !ID_18.matcher(idCard).matches()
                || !isValidDate(idCard.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES[sum % 11];
    }

    private static boolean isValidDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return date != null && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
