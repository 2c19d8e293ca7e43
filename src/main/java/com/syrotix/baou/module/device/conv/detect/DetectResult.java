/*
 * Serializable holder for one impedance reply: the device serial and a list of integer readings,
 * where applyResult pairs index i with channel name i; the setter stores the given list as is.
 */
package com.syrotix.baou.module.device.conv.detect;

import java.io.Serializable;
import java.util.List;

public class DetectResult  implements Serializable {

    private static final long serialVersionUID = -8155712059053639200L;

    private String SerialNumber;

    private List<Integer> Result;

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public List<Integer> getResult() {
        return Result;
    }

    public void setResult(List<Integer> result) {
        Result = result;
    }
}
