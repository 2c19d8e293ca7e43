/*
 * Computes a file's MD5 as an uppercase hex string by memory-mapping the whole file read-only and
 * feeding the buffer to MessageDigest. Any I/O or algorithm error is printed, and the result is
 * then an empty string instead of a hash.
 */
package com.syrotix.baou.helper.util;


import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * <p>使用内存映射文件读取文件 MD5 值</p>
 */
public class FileMd5 {

    public static String getFileMd5(File file) {
        return md5Hex(file);
    }

    private static String md5Hex(File file) {
        // A null digest from a failed read becomes an empty string, so callers should check for
        // empty.
        return digest(file) != null ? toHex(digest(file)) : "";
    }

    private static byte[] digest(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Maps from offset 0 for file.length() bytes. An empty file maps a zero-length buffer
            // and gives the MD5 of no data.
            MappedByteBuffer buffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(buffer);

            return digest.digest();
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, including after an exception.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    // 用于转换十六进制字符串的字符数组
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    // 把字节数组转换成十六进制字符串
    private static String toHex(byte[] b) {
        // 转换成原始的 32 位字符串
        char str[] = new char[b.length * 2];
        int k = 0;
        for (int i = 0; i < b.length; i++) {
            byte byte0 = b[i];
            // Each byte gives two characters, high nibble first. The mask with 0xf clears the sign
            // bits left by the shift, so byte -1 (0xFF) yields "FF".
            str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
            str[k++] = HEX_DIGITS[byte0 & 0xf];
        }
        return new String(str);
    }

}
