/*
 * Stand-in for the Bong wristband BLE SDK (fantasy.rqg.blemodule, not served by Maven Central):
 * the manager for the Bong band, which talks over the Nordic UART service (commands written to
 * 6e400002, frames notified on 6e400003).
 */
package fantasy.rqg.blemodule.x;

import android.content.Context;

import fantasy.rqg.blemodule.BleManager;

import java.util.UUID;

public class XBleManager extends BleManager {

    public XBleManager(Context context) {
        super(context,
                UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca1e"),
                UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca1e"),
                UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca1e"));
    }
}
