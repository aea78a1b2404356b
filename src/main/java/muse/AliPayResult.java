package muse;

import java.util.Map;

/**
 * The result map of PayTask.payV2. Only resultStatus is read by AliPayManager.
 */
public class AliPayResult {

    private String resultStatus;

    public AliPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
