/*
 * Requests "api/extract/cash" with five strings: bankname, cardnum, extract_type, money and name.
 * Each is set through a setter that returns this and stays null if not called. The reply type
 * declares no fields.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

public class WithdrawalBankApi implements IRequestApi {

    private String bankname;
    private String cardnum;

    /**
     * The setters setBankName and setCardNum use camel case, while the fields are all lowercase
     * bankname and cardnum.
     */
    public WithdrawalBankApi setBankName(String bankname) {
        this.bankname = bankname;
        return this;
    }

    public WithdrawalBankApi setCardNum(String cardnum) {
        this.cardnum = cardnum;
        return this;
    }

    private String extract_type;

    public WithdrawalBankApi setExtractType(String extract_type) {
        this.extract_type = extract_type;
        return this;
    }

    /**
     * money is a String, so the amount keeps whatever formatting the caller gave it.
     */
    private String money;

    public WithdrawalBankApi setMoney(String money) {
        this.money = money;
        return this;
    }

    private String name;

    public WithdrawalBankApi setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public String getApi() {
        return "api/extract/cash";
    }

    public final static class DataBean {}

}
