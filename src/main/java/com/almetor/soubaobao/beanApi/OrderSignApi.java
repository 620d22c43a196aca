/*
 * Requests "api/order/take" with one String uni, set through a chainable setter; the reply type
 * declares no fields.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

public class OrderSignApi implements IRequestApi {

    private String uni;

    public OrderSignApi setUni(String uni) {
        this.uni = uni;
        return this;
    }

    @Override
    public String getApi() {
        return "api/order/take";
    }

    public final static class DataBean {}

}
