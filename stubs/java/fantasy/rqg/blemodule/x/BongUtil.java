/*
 * Stand-in for the Bong wristband BLE SDK (fantasy.rqg.blemodule, not served by Maven Central):
 * command helpers.
 */
package fantasy.rqg.blemodule.x;

public class BongUtil {

    /** "2100000010" -> {0x21, 0x00, 0x00, 0x00, 0x10}; null for null or an odd length. */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) return null;
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
