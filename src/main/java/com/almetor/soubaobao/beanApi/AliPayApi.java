/*
 * The caller chains setPayKey and setQuitUrl, and both are sent as request fields. The pay key
 * comes from a created order's ResultBean. The string to hand to the SDK comes back in DataBean's
 * pay_content.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * Turns an order's pay key into the order string for the Alipay SDK.
 */
public class AliPayApi implements IRequestApi {

    private String payKey;

    public AliPayApi setPayKey(String payKey) {
        this.payKey = payKey;
        return this;
    }

    private String quitUrl;

    public AliPayApi setQuitUrl(String quitUrl) {
        this.quitUrl = quitUrl;
        return this;
    }

    @Override
    public String getApi() {
        return "api/pay/alipay";
    }

    public final static class DataBean {

        private String pay_content;

        public String getPay_content() {
            return pay_content;
        }
    }

}
