package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * Sets a new password for the account, proved by the SMS code of type "reset".
 */
public class ConfirmEditPwdApi implements IRequestApi {

    private String account;

    public ConfirmEditPwdApi setAccount(String account) {
        this.account = account;
        return this;
    }

    private String captcha;

    public ConfirmEditPwdApi setCaptcha(String captcha) {
        this.captcha = captcha;
        return this;
    }

    private String password;

    public ConfirmEditPwdApi setPassword(String password) {
        this.password = password;
        return this;
    }

    @Override
    public String getApi() {
        return "api/user/password";
    }

}
