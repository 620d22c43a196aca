package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * Puts the goods of an order into the cart again.
 */
public class AgainApi implements IRequestApi {

    /** The order id. */
    private String uni;

    public AgainApi setUni(String uni) {
        this.uni = uni;
        return this;
    }

    @Override
    public String getApi() {
        return "api/order/again";
    }

    public final static class DataBean {

        /** The new cart ids, for ConfirmApi. */
        private String cateId;

        public String getCateId() {
            return cateId;
        }
    }

}
