/*
 * Holds the raw text of one QR scan, unparsed, null until set.
 */
package com.syrotix.baou.bean;

public class QRScanResult {
    private String rawResult;

    public String getRawResult() {
        return rawResult;
    }

    public void setRawResult(String rawResult) {
        this.rawResult = rawResult;
    }
}
