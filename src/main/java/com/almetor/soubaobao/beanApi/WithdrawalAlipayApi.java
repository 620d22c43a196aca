/*
 * Requests "api/extract/cash" with four strings: extract_type, money, name and alipay_code. Each
 * is set through a setter that returns this and stays null if not called. WithdrawalBankApi and
 * WithdrawalWechatApi use the same path and differ only in the fields they carry.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

public class WithdrawalAlipayApi implements IRequestApi {

    private String extract_type;

    public WithdrawalAlipayApi setExtractType(String extract_type) {
        this.extract_type = extract_type;
        return this;
    }

    private String money;

    /**
     * money is a String, so an amount such as "100.00" is kept exactly as the caller formatted it.
     */
    public WithdrawalAlipayApi setMoney(String money) {
        this.money = money;
        return this;
    }

    private String name;

    public WithdrawalAlipayApi setName(String name) {
        this.name = name;
        return this;
    }

    private String alipay_code;

    public WithdrawalAlipayApi setAlipayCode(String alipay_code) {
        this.alipay_code = alipay_code;
        return this;
    }

    @Override
    public String getApi() {
        return "api/extract/cash";
    }

    public final static class DataBean {


    }

}
