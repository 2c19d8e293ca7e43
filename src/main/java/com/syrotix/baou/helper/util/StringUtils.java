/*
 * Static helpers that build display text. Each one stands alone, and only formatDuration uses the
 * shared padTwo.
 */
package com.syrotix.baou.helper.util;

public class StringUtils {

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * Formats seconds as HH:MM:SS. Zero or less gives 00:00:00, 125 gives 00:02:05 and 3725 gives
     * 01:02:05. Anything over 99 hours, such as 360000, is capped at 99:59:59.
     */
    public static String formatDuration(int duration) {
        String durationText;
        if (duration <= 0) {
            durationText = "00:00:00";
        } else if (duration / 60 < 60) {
            durationText = "00:" + padTwo(duration / 60) + ":" + padTwo(duration % 60);
        } else {
            int hours = duration / 3600;
            if (hours > 99) {
                durationText = "99:59:59";
            } else {
                int remainder = duration % 3600;
                durationText = padTwo(hours) + ":" + padTwo(remainder / 60) + ":" + padTwo(remainder % 60);
            }
        }

        return durationText;
    }

    /**
     * Pads 0 to 9 with a leading zero. Negative and larger numbers are returned as they are.
     */
    private static String padTwo(int d) {
        if (d < 10 && d >= 0) {
            return "0" + Integer.toString(d);
        }
        return "" + d;
    }

    public static byte[] toBytes(String command) {
        char[] chars = command.toCharArray();

        byte[] bytes = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            // Each char keeps only its low 8 bits, so the bytes match the input only for
            // characters up to 0xFF.
            bytes[i] = (byte) chars[i];
        }
        return bytes;
    }

    /**
     * Joins with ", " like Arrays.toString but without brackets. A null array gives "null", an
     * empty array gives "", and null elements appear as "null".
     */
    public static String join(Object[] array) {
        if (array == null) {
            return "null";
        }

        int iMax = array.length - 1;
        if (iMax == -1) {
            return "";
        }

        StringBuilder b = new StringBuilder();
        for (int i = 0; ; i++) {
            b.append(String.valueOf(array[i]));
            if (i == iMax) {
                return b.toString();
            }
            b.append(", ");
        }
    }

    public static String getTimeRangeLabel(int id) {
        String tv = "";
        // Ids 1 to 8 name consecutive three-hour slots from 0-3 through 21-24, and -1 has its own
        // label. Any other id yields an empty string.
        switch (id){
            case -1:
                tv = "无";
                break;
            case 1:
                tv = "0-3点";
                break;
            case 2:
                tv = "3-6点";
                break;
            case 3:
                tv = "6-9点";
                break;
            case 4:
                tv = "9-12点";
                break;
            case 5:
                tv = "12-15点";
                break;
            case 6:
                tv = "15-18点";
                break;
            case 7:
                tv = "18-21点";
                break;
            case 8:
                tv = "21-24点";
                break;
        }
        return tv;
    }

    /**
     * Only null is replaced with "--"; an empty string passes through unchanged.
     */
    public static String nullToDash(String scoreLabel) {
        if (scoreLabel == null) {
            return "--";
        }
        return scoreLabel;
    }
}
