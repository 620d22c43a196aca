/*
 * Describes a password login request. The account and password fields are filled through chained
 * setters, and getApi names the api/login path. DataBean holds the token, uid and nickname that
 * the server answers with.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * Password login. The answer carries the session token; PhoneLoginApi answers with the same
 * bean.
 */
public class LoginApi implements IRequestApi {

    /**
     * Each setter returns this, so a whole request can be built in one chained expression.
     */
    private String account;

    public LoginApi setAccount(String account) {
        this.account = account;
        return this;
    }

    private String password;

    public LoginApi setPassword(String password) {
        this.password = password;
        return this;
    }

    @Override
    public String getApi() {
        return "api/login";
    }

    public final static class DataBean {

        private String token;
        private String uid;
        private String nickname;

        public String getToken() {
            return token;
        }

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }
    }

}
