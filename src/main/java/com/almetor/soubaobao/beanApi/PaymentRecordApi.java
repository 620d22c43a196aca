/*
 * Requests a page of recharge records at api/recharge/records. type filters by kind and date
 * filters by month. Each DataBean is one record with its goods, account, time, price, status code
 * and error_msg.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * The user's recharge records of one month.
 */
public class PaymentRecordApi implements IRequestApi {

    /** 1 phone bill, 2 electricity. */
    private int type;

    public PaymentRecordApi setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * page and limit choose the slice of the month's records. Both are ints and default to 0 if
     * they are never set.
     */
    private int page;

    public PaymentRecordApi setPage(int page) {
        this.page = page;
        return this;
    }

    private int limit;

    public PaymentRecordApi setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    /** Year and month, e.g. 2024-5. */
    private String date;

    public PaymentRecordApi setDate(String date) {
        this.date = date;
        return this;
    }

    @Override
    public String getApi() {
        return "api/recharge/records";
    }

    public final static class DataBean {

        private String goods_name;
        private String account;
        private String created_time;
        /**
         * The amount is a String and is named payprice, without the underscore that other beans
         * use in pay_price.
         */
        private String payprice;
        /** 0 unpaid, 1 paid, 2 recharging, 3 done, 4 or 6 failed. */
        private int status;
        private String error_msg;

        public String getGoods_name() {
            return goods_name;
        }

        public String getAccount() {
            return account;
        }

        public String getCreated_time() {
            return created_time;
        }

        public String getPayprice() {
            return payprice;
        }

        public int getStatus() {
            return status;
        }

        public String getError_msg() {
            return error_msg;
        }
    }

}
