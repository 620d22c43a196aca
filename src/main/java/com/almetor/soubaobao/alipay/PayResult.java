package com.almetor.soubaobao.alipay;

import java.util.Map;

/**
 * desc   : 支付宝支付结果
 * The map PayTask.payV2 answers with. resultStatus "9000" means the payment succeeded.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
