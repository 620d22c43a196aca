/*
 * Fetches the user's order summary with no request fields. DataBean has the total order count, one
 * count per order state, and the total spent as a String.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * Order counts by state and the user's total spending.
 */
public class ConsumptionApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/order/data";
    }

    public final static class DataBean {

        private int order_count;
        /**
         * Total spent as a String, so parse it before comparing or adding.
         */
        private String sum_price;
        /**
         * Counts of unpaid, unshipped, received, evaluated and completed orders follow, one field
         * each.
         */
        private int unpaid_count;
        private int unshipped_count;
        private int received_count;
        private int evaluated_count;
        private int complete_count;

        public int getOrder_count() {
            return order_count;
        }

        public String getSum_price() {
            return sum_price;
        }

        public int getUnpaid_count() {
            return unpaid_count;
        }

        public int getUnshipped_count() {
            return unshipped_count;
        }

        public int getReceived_count() {
            return received_count;
        }

        public int getEvaluated_count() {
            return evaluated_count;
        }

        public int getComplete_count() {
            return complete_count;
        }
    }

}
