package com.almetor.soubaobao.beanApi;

import com.hjq.http.annotation.HttpIgnore;
import com.hjq.http.config.IRequestApi;

public class RefundDeleteApi implements IRequestApi {

    // Part of the request path, not sent as a parameter
    @HttpIgnore
    private String orderId;

    /**
     * orderId is read only when this runs, so setOrderId must come first. A null id yields
     * "api/order/refund/del/null".
     */
    @Override
    public String getApi() {
        return "api/order/refund/del/" + orderId;
    }

    public RefundDeleteApi setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public final static class DataBean {

    }

}
