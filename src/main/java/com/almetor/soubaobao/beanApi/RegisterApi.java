package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * Creates an account: the phone as account, the SMS code as captcha, the password and the
 * referrer code as spread.
 */
public class RegisterApi implements IRequestApi {

    private String account;

    public RegisterApi setAccount(String account) {
        this.account = account;
        return this;
    }

    private String captcha;

    public RegisterApi setCaptcha(String captcha) {
        this.captcha = captcha;
        return this;
    }

    private String password;

    public RegisterApi setPassword(String password) {
        this.password = password;
        return this;
    }

    private String spread;

    public RegisterApi setSpread(String spread) {
        this.spread = spread;
        return this;
    }

    @Override
    public String getApi() {
        return "api/register";
    }

}
