/*
 * Requests the kinds of the product type that setId names, from api/other/productType. Each
 * DataBean in the answer is one kind, with its id and name.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * The kinds of a membership product type.
 */
public class MembershipUpApi implements IRequestApi {

    /**
     * The product type whose kinds are asked for. It is an int and is 0 if setId is never called.
     */
    private int id;

    public MembershipUpApi setId(int id) {
        this.id = id;
        return this;
    }

    @Override
    public String getApi() {
        return "api/other/productType";
    }

    public final static class DataBean {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

}
