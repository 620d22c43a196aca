/*
 * Looks up which operator a phone number belongs to. setMobile fills the one parameter,
 * api/recharge/operator is called, and DataBean carries back the operator name as a string.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * The operator of a phone number.
 */
public class OperatorApi implements IRequestApi {

    private String mobile;

    public OperatorApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    @Override
    public String getApi() {
        return "api/recharge/operator";
    }

    public final static class DataBean {

        /** "dianxin", "liantong" or "yidong". */
        private String operator;

        public String getOperator() {
            return operator;
        }
    }

}
