/*
 * Describes the rebate-order query: status, actId, page and pageSize are set through chained
 * setters and go with "api/eb/orders". The answer nests two data levels: DataBeanXX wraps
 * DataBeanX, which holds the order list, and each order has an ExtensionBean for its item picture.
 * Callers must null-check the outer data before reaching the list.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * The user's rebate orders of one e-commerce source.
 */
public class EbOrderListApi implements IRequestApi {

    /** 1 paid, 3 done, 4 expired. */
    private int status;

    /**
     * Takes one of the codes listed on the field; the int stays 0, which is none of them, if this
     * is never called.
     */
    public EbOrderListApi setStatus(int status) {
        this.status = status;
        return this;
    }

    private int actId;

    public EbOrderListApi setActId(int actId) {
        this.actId = actId;
        return this;
    }

    /**
     * page and pageSize stay 0 unless their setters are called.
     */
    private int page;

    public EbOrderListApi setPage(int page) {
        this.page = page;
        return this;
    }

    private int pageSize;

    public EbOrderListApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    @Override
    public String getApi() {
        return "api/eb/orders";
    }

    public final static class DataBeanXX {

        /** null when there are no orders. */
        private DataBeanX data;

        public DataBeanX getData() {
            return data;
        }

        /**
         * Middle layer of the envelope: its own data field is the order list itself.
         */
        public static class DataBeanX {

            private List<DataBean> data;

            public List<DataBean> getData() {
                return data;
            }

            public static class DataBean {

                private String order_sn;
                private String order_title;
                private String act_name;
                private int status;
                /**
                 * create_time and modified_time are kept as the answer's strings; nothing here
                 * parses them.
                 */
                private String create_time;
                private String modified_time;
                /**
                 * pay_price is text, so totals need it parsed first.
                 */
                private String pay_price;
                private ExtensionBean extension;

                public String getOrder_sn() {
                    return order_sn;
                }

                public String getOrder_title() {
                    return order_title;
                }

                public String getAct_name() {
                    return act_name;
                }

                public int getStatus() {
                    return status;
                }

                public String getCreate_time() {
                    return create_time;
                }

                public String getModified_time() {
                    return modified_time;
                }

                public String getPay_price() {
                    return pay_price;
                }

                public ExtensionBean getExtension() {
                    return extension;
                }

                public static class ExtensionBean {

                    /** Starts with "//". */
                    private String item_img;

                    /**
                     * Because the value starts with "//", a scheme such as "https:" must be put in
                     * front before the picture can be loaded as a full address.
                     */
                    public String getItem_img() {
                        return item_img;
                    }
                }
            }
        }
    }

}
