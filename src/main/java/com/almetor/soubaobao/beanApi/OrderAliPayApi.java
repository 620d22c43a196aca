/*
 * Requests payment of an order that was already placed. Chained setters fill five request fields,
 * and getApi names api/order/pay. The answer's DataBean groups three nested parts: the payment
 * key, a summary of the order, and the mini program id.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * Pays an existing unpaid order.
 */
public class OrderAliPayApi implements IRequestApi {

    private String from;

    public OrderAliPayApi setFrom(String from) {
        this.from = from;
        return this;
    }

    /** "alipay" or "weixin". */
    private String paytype;

    public OrderAliPayApi setPaytype(String paytype) {
        this.paytype = paytype;
        return this;
    }

    private String quitUrl;

    public OrderAliPayApi setQuitUrl(String quitUrl) {
        this.quitUrl = quitUrl;
        return this;
    }

    /**
     * An int, so it is sent as 0 when setType is never called.
     */
    private int type;

    public OrderAliPayApi setType(int type) {
        this.type = type;
        return this;
    }

    /** The order id. */
    private String uni;

    public OrderAliPayApi setUni(String uni) {
        this.uni = uni;
        return this;
    }

    @Override
    public String getApi() {
        return "api/order/pay";
    }

    public final static class DataBean {

        /** Holds the key AliPayApi turns into the Alipay order string. */
        private ResultBean result;
        /**
         * Echoes the order being paid: its id, the price as a String and the user id.
         */
        private OrderBean order;
        /** The mini program that takes WeChat payments. */
        private MinAppBean min_app;

        public ResultBean getResult() {
            return result;
        }

        public OrderBean getOrder() {
            return order;
        }

        public MinAppBean getMin_app() {
            return min_app;
        }

        /**
         * Wraps the single pay_key that the server returns for this payment.
         */
        public static class ResultBean {

            private String pay_key;

            public String getPay_key() {
                return pay_key;
            }
        }

        public static class OrderBean {

            private String order_id;
            /**
             * The price stays a String, so any arithmetic on it needs parsing first.
             */
            private String pay_price;
            private int uid;

            public String getOrder_id() {
                return order_id;
            }

            public String getPay_price() {
                return pay_price;
            }

            public int getUid() {
                return uid;
            }
        }

        /**
         * Holds only the appid of the mini program.
         */
        public static class MinAppBean {

            private String appid;

            public String getAppid() {
                return appid;
            }
        }
    }

}
