/*
 * Sends the order id to the refund-cancel path to withdraw its refund application. The empty
 * DataBean means no data is read from the answer.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * Withdraws a refund application.
 */
public class CancelRequestApi implements IRequestApi {

    private String orderId;

    public CancelRequestApi setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    @Override
    public String getApi() {
        return "api/order/refund/cancel";
    }

    public final static class DataBean {

    }

}
