/*
 * Builds the recharge order request. The phone number and product id go to api/other/recharge, and
 * the answer's DataBean holds app_url, the page where payment is made.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * Orders a membership recharge; the answer is the page to pay on.
 */
public class MembershippPrepaidApi implements IRequestApi {

    private String mobile;

    public MembershippPrepaidApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    /**
     * The product id is a String here, while MembershipUpApi answers with int ids, so the caller
     * converts it.
     */
    private String productId;

    public MembershippPrepaidApi setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    @Override
    public String getApi() {
        return "api/other/recharge";
    }

    public final static class DataBean {

        private String app_url;

        public String getApp_url() {
            return app_url;
        }
    }

}
