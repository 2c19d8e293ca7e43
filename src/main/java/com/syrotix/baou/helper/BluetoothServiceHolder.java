package com.syrotix.baou.helper;

import com.syrotix.baou.common.service.BluetoothWearService;

/**
 * The bound wristband service shared by the wristband screens; null while it is not bound.
 */
public class BluetoothServiceHolder {

    public static BluetoothWearService service;
}
