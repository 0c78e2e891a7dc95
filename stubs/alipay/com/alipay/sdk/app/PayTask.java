// Stand-in for the Alipay SDK's PayTask (billing): written from the app's Alipay wrapper; answers unpaid
// ("6001") unless a test's own call to answer(...) sets another resultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** Test hook: the resultStatus the next payments answer. */
    public static void answer(String status) {
        resultStatus = status == null ? "6001" : status;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", resultStatus);
        return result;
    }
}
