/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk, not served by Maven Central), under the
 * obfuscated name the app uses. There is no Alipay here, so every payment answers unpaid:
 * resultStatus "4000" (order payment failed). Only a test may set another status.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class c_2 {
    public static final String UNPAID = "4000";

    private static volatile String resultStatusForTest = UNPAID;

    /** The activity Alipay's pay screen would open over; there is none here. */
    public c_2(Activity activity) {
    }

    /** For tests only: the resultStatus the next payments answer with (null resets to unpaid). */
    public static void setResultStatusForTest(String resultStatus) {
        resultStatusForTest = resultStatus == null ? UNPAID : resultStatus;
    }

    /** payV2(orderInfo, showPayLoading): the result map with resultStatus, result and memo. */
    public Map<String, String> b(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        String status = resultStatusForTest;
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", UNPAID.equals(status) ? "Alipay is not available" : "");
        return result;
    }
}
