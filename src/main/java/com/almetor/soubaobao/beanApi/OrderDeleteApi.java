/*
 * Requests "api/order/del" with one String uni, set through a chainable setter; the reply type
 * declares no fields.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

public class OrderDeleteApi implements IRequestApi {

    private String uni;

    public OrderDeleteApi setUni(String uni) {
        this.uni = uni;
        return this;
    }

    @Override
    public String getApi() {
        return "api/order/del";
    }

    public final static class DataBean {}

}
