package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's payment call, a billing service that is not rebuilt. Nothing can
 * be paid here: every order answers unpaid (resultStatus "4000", the order was not paid).
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Pays the order string; answers resultStatus, result and memo as Alipay does. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "支付宝不可用，订单未支付");
        return result;
    }
}
