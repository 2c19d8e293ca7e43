/*
 * Stand-in for the Bong wristband BLE SDK (fantasy.rqg.blemodule, not served by Maven Central):
 * a device found by BleScanner, by name and MAC address.
 */
package fantasy.rqg.blemodule.scan;

public class BleDevice {

    public final String name;
    public final String mac;

    public BleDevice(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }
}
