package com.almetor.soubaobao.beanApi;

import com.hjq.http.annotation.HttpIgnore;
import com.hjq.http.config.IRequestApi;

/**
 * Creates a recharge order prepared by ConfirmApi. The caller sends the order as a JSON body, so the
 * order key travels in the path.
 */
public class CreteOtherOrderApi implements IRequestApi {

    // Part of the request path, not sent as a parameter
    @HttpIgnore
    private String orderKey;

    public CreteOtherOrderApi setOrderKey(String orderKey) {
        this.orderKey = orderKey;
        return this;
    }

    @Override
    public String getApi() {
        return "api/order/virtual/create/" + orderKey;
    }

    public final static class DataBean {

        /** Holds the key AliPayApi turns into the Alipay order string. */
        private ResultBean result;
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

        public static class ResultBean {

            private String pay_key;

            public String getPay_key() {
                return pay_key;
            }
        }

        public static class OrderBean {

            private String order_id;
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

        public static class MinAppBean {

            private String appid;

            public String getAppid() {
                return appid;
            }
        }
    }

}
