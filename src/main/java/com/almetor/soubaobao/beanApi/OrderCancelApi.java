/*
 * Requests "api/order/cancel" with one String id, set through a chainable setter; the reply type
 * declares no fields.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

public class OrderCancelApi implements IRequestApi {

    private String id;

    public OrderCancelApi setId(String id) {
        this.id = id;
        return this;
    }

    @Override
    public String getApi() {
        return "api/order/cancel";
    }

    public final static class DataBean {}

}
