// Plain stand-in for Alipay's PayTask (com.alipay.sdk.app), a billing service that is not rebuilt here: no payment is
// made, and every payment answers unpaid (a resultStatus other than "9000", which the app reads as paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "未支付");
        return result;
    }
}
