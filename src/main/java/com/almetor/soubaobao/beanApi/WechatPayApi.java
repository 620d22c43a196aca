/*
 * Sends orderId, price and uid to the path "pages/users/order_payment/index". All three are
 * strings set through chainable setters. The reply holds one pay_content string.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

public class WechatPayApi implements IRequestApi {

    private String orderId;

    public WechatPayApi setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    private String price;

    /**
     * price is a String, so an amount such as "9.90" is kept exactly as the caller formatted it.
     */
    public WechatPayApi setPrice(String price) {
        this.price = price;
        return this;
    }

    private String uid;

    public WechatPayApi setUid(String uid) {
        this.uid = uid;
        return this;
    }

    @Override
    public String getApi() {
        return "pages/users/order_payment/index";
    }

    public static class DataBean {

        private String pay_content;

        public String getPay_content() {
            return pay_content;
        }

        public void setPay_content(String pay_content) {
            this.pay_content = pay_content;
        }
    }

}
