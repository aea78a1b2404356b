// Stand-in for Alipay's PayTask: logs the order and answers unpaid (6001) unless a test sets the status.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayTask {

    private static final String TAG = "PayTask";
    private static final String UNPAID = "6001";

    private static volatile String resultStatus = UNPAID;

    public PayTask(Activity activity) {
    }

    /** For tests: the status every later payV2 answers with; null restores the unpaid default. */
    public static void setResultStatus(String status) {
        resultStatus = status == null ? UNPAID : status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = resultStatus;
        Log.i(TAG, "payV2 order=" + orderInfo + " showLoading=" + showLoading + " status=" + status);
        boolean cancelled = UNPAID.equals(status);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", cancelled ? "" : "{\"order\":" + JSONObject.quote(orderInfo) + "}");
        result.put("memo", cancelled ? "user cancelled" : "status " + status);
        return result;
    }
}
