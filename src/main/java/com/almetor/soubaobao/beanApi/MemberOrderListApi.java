package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * The user's membership recharge orders (those MembershippPrepaidApi places), one page at a time.
 */
public class MemberOrderListApi implements IRequestApi {

    /** Which orders: 0 all, 1 not yet paid, 2 paid. */
    private int type;

    public MemberOrderListApi setType(int type) {
        this.type = type;
        return this;
    }

    private int page;

    public MemberOrderListApi setPage(int page) {
        this.page = page;
        return this;
    }

    private int limit;

    public MemberOrderListApi setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    @Override
    public String getApi() {
        return "api/other/order/list";
    }

    public final static class DataBean {

        private String order_id;
        /** The membership product bought. */
        private String product_name;
        /** The phone number recharged. */
        private String mobile;
        private String pay_price;
        private String add_time;
        /** 1 paid, 0 not yet. */
        private int paid;

        public String getOrder_id() {
            return order_id;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getPay_price() {
            return pay_price;
        }

        public String getAdd_time() {
            return add_time;
        }

        public int getPaid() {
            return paid;
        }
    }

}
