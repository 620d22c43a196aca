/*
 * Sends a phone number and its SMS code to api/login/mobile. The answer's DataBean is a class of
 * its own, but it has the same token, uid and nickname fields as LoginApi's DataBean.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * Login with the SMS code sent to the phone.
 */
public class PhoneLoginApi implements IRequestApi {

    private String phone;

    public PhoneLoginApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    private String captcha;

    public PhoneLoginApi setCaptcha(String captcha) {
        this.captcha = captcha;
        return this;
    }

    @Override
    public String getApi() {
        return "api/login/mobile";
    }

    public final static class DataBean {

        /**
         * uid is a String here, while MineApi's DataBean holds uid as an int.
         */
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
