/*
 * Builds and checks the byte frames exchanged with the device during TCP configuration, and stores
 * configuration results in the ConfigDeviceData shared preferences. buildCommand lays out a
 * command with a length byte, the text bytes and an XOR check byte. frame then wraps it between
 * two 0xA5 and two 0xAA bytes, and checkAck validates the replies.
 */
package com.syrotix.baou.module.device.conv.config;

import android.content.Context;
import android.text.TextUtils;

import com.syrotix.baou.helper.util.StringUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class PacketCodec {

    /**
     * Accepts a reply of at least 8 bytes whose bytes 2 and 3 equal ack and whose byte 4 equals
     * the payload size, taken as the length minus 8 and counted from offset 5. A 17-byte reply,
     * for example, needs byte 4 equal to 9.
     */
    static boolean checkAck(byte[] bin, byte[] ack) {
        if (bin == null || bin.length < 8) {
            return false;
        }
        byte[] ackMark = new byte[]{bin[2], bin[3]};
        if (Arrays.equals(ack, ackMark)) {
            byte statusCode = bin[4];
            byte[] result = new byte[bin.length - 8];
            System.arraycopy(bin, 5, result, 0, result.length);
            if (statusCode == result.length) {
                return true;
            }
        }
        return false;
    }

    /**
     * A 3-byte command c0 c1 c2 becomes the 7-byte packet A5 A5 c0 c1 c2 AA AA.
     */
    static byte[] frame(byte[] command) {
        byte[] PREFIX = new byte[]{(byte) 0xA5, (byte) 0xA5};
        byte[] SUFFIX = new byte[]{(byte) 0xAA, (byte) 0xAA};
        ByteBuffer packet = ByteBuffer.allocate(PREFIX.length + command.length + SUFFIX.length);
        packet.put(PREFIX).put(command).put(SUFFIX);
        return packet.array();
    }

    /**
     * Lays out step, one length byte, the encoded text, then the XOR of all earlier bytes. The
     * length byte is the character count cast to a byte, so counts above 255 wrap; 300 becomes 44.
     * The XOR loop also covers the last slot while it is still 0, which leaves the result
     * unchanged. Null or empty content returns null.
     */
    static byte[] buildCommand(byte[] step, String content) {
        if (!TextUtils.isEmpty(content)) {
            byte length = (byte) content.length();
            byte[] data = StringUtils.toBytes(content);
            ByteBuffer byteBuffer = ByteBuffer.allocate(step.length + 1 + data.length + 1);
            byteBuffer.put(step).put(length).put(data);
            byte[] usedToVerifyBytes = byteBuffer.array();
            byte verifyByte = 0x00;
            for (byte b : usedToVerifyBytes) verifyByte = (byte) (verifyByte ^ b);
            byteBuffer.put(verifyByte);
            return byteBuffer.array();
        } else {
            return null;
        }
    }

    /**
     * XOR of every byte; bin[0] is read first, so the array must not be empty.
     */
    static byte checksum(byte[] bin) {
        byte result = bin[0];
        for (int i = 1; i < bin.length; i++) {
            result = (byte) (result ^ bin[i]);
        }
        return result;
    }

    /**
     * A null device removes the four keys instead of writing them; apply writes the change in the
     * background.
     */
    public static void saveDevice(Context context, PortableSearcherService.SearchResult device) {
        if (device != null) {
            context.getSharedPreferences("ConfigDeviceData", Context.MODE_PRIVATE).edit()
                    .putString("equipment_name", device.getName())
                    .putString("equipment_host", device.getHost())
                    .putInt("equipment_port", device.getPort())
                    .putString("equipment_mac", device.getMac())
                    .apply();
        } else {
            context.getSharedPreferences("ConfigDeviceData", Context.MODE_PRIVATE).edit()
                    .remove("equipment_name")
                    .remove("equipment_host")
                    .remove("equipment_port")
                    .remove("equipment_mac")
                    .apply();
        }
    }

    /**
     * A null or empty value removes the entry instead of storing it.
     */
    public static void savePassword(Context context, String password) {
        if (!TextUtils.isEmpty(password)) {
            context.getSharedPreferences("ConfigDeviceData", Context.MODE_PRIVATE).edit()
                    .putString("", password)
                    .apply();
        } else {
            context.getSharedPreferences("ConfigDeviceData", Context.MODE_PRIVATE).edit()
                    .remove("")
                    .apply();
        }
    }
}
