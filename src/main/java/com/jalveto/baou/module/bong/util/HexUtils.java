/*
 * Converts between hex text and byte arrays. Both directions return null for null or empty input,
 * and output uses uppercase digits.
 */
package com.jalveto.baou.module.bong.util;

import android.text.TextUtils;

/**
 * hex字符转换为二进制数据
 */
public class HexUtils {
    private static final char[] HEX_CHARS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * hex字符串转换成二进制byte数组
     */
    public static byte[] hexToBytes(String hexString) {
        if (TextUtils.isEmpty(hexString)) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // Each pair of characters is looked up as two nibbles, e.g. "2a" is uppercased to
            // "2A", giving 2<<4 | 10 = 42; with an odd length, the last character is ignored.
            bytes[i] = (byte) ("0123456789ABCDEF".indexOf(hexChars[pos]) << 4 | "0123456789ABCDEF".indexOf(hexChars[pos + 1]));
        }
        return bytes;
    }

    /**
     * 二进制byte数组转换成hex字符串
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        int length = bytes.length;
        if (length <= 0) {
            return null;
        }
        char[] chars = new char[length << 1];
        int index = 0;
        for (int i = 0; i < length; i++) {
            // The byte is widened to int before >>>, so the 0x0f mask keeps only the high nibble,
            // e.g. -1 gives "FF".
            chars[index++] = HEX_CHARS[(bytes[i] >>> 4) & 0x0f];
            chars[index++] = HEX_CHARS[bytes[i] & 0x0f];
        }
        return new String(chars);
    }
}
