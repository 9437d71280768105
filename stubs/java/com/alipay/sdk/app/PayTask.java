// Stand-in for Alipay's payment call (com.alipay.sdk.app.PayTask), a billing service: payV2 answers
// unpaid (resultStatus "6001", the user cancelled). Only a test's own call of setTestResult makes the
// next payV2 answer with another status (e.g. "9000", paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String testResult;

    public PayTask(Activity activity) {
    }

    /** For tests: the resultStatus the next payV2 call answers with (once). */
    public static synchronized void setTestResult(String resultStatus) {
        testResult = resultStatus;
    }

    /** Answers at once with the keys resultStatus and result. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // Both arguments are ignored; Alipay's PayTask instead runs the order's payment, blocking
        // until it ends.
        String status;
        synchronized (PayTask.class) {
            status = testResult != null ? testResult : "6001";
            testResult = null;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        return result;
    }
}
