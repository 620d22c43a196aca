/*
 * Requests "api/extract/cash" with three strings: weixin, extract_type and money. Each is set
 * through a setter that returns this, and any setter not called leaves its field null. The reply
 * type declares no fields.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

public class WithdrawalWechatApi implements IRequestApi {

    private String weixin;

    public WithdrawalWechatApi setWeixin(String weixin) {
        this.weixin = weixin;
        return this;
    }

    private String extract_type;

    public WithdrawalWechatApi setExtractType(String extract_type) {
        this.extract_type = extract_type;
        return this;
    }

    private String money;

    public WithdrawalWechatApi setMoney(String money) {
        this.money = money;
        return this;
    }

    @Override
    public String getApi() {
        return "api/extract/cash";
    }

    public final static class DataBean {}

}
