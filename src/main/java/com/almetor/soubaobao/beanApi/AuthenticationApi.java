/*
 * Collects the verification details through chained setters that each return this, so all six can
 * be set in one expression. The request library sends the fields to the real-name path. DataBean
 * has no fields, so nothing is read from the answer's data.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * Real-name verification: name, ID card number, bank card, mobile and the URLs of the two
 * uploaded ID card pictures.
 */
public class AuthenticationApi implements IRequestApi {

    private String bank_code;

    public AuthenticationApi setBankCode(String bank_code) {
        this.bank_code = bank_code;
        return this;
    }

    /**
     * URL of the uploaded front picture of the ID card; reverse holds the other side.
     */
    private String front;

    public AuthenticationApi setFront(String front) {
        this.front = front;
        return this;
    }

    private String id_card;

    public AuthenticationApi setIdCard(String id_card) {
        this.id_card = id_card;
        return this;
    }

    private String mobile;

    public AuthenticationApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    private String real_name;

    public AuthenticationApi setReaName(String real_name) {
        this.real_name = real_name;
        return this;
    }

    private String reverse;

    public AuthenticationApi setReverse(String reverse) {
        this.reverse = reverse;
        return this;
    }

    @Override
    public String getApi() {
        return "api/user/real_name";
    }

    public final static class DataBean {}

}
