// Stand-in for the com.alipay.sdk library (the Alipay SDK, which can't pay here): see README.md.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays an Alipay order string. Paying needs the Alipay app or Alipay's H5 page, neither of which
 * can be had here, so every payment ends unpaid: resultStatus 4000 (the order was not paid).
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers the payment's result as the SDK does: resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "订单支付失败");
        return result;
    }
}
