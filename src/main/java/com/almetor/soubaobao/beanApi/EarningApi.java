/*
 * Describes a request to the relative path "api/commission" and the shape of its reply. The
 * request object declares no fields of its own, so the path alone identifies the call. DataBean is
 * a plain holder of nine values, and each getter and setter only reads or writes its field, with
 * no checks, rounding or derived values.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

public class EarningApi implements IRequestApi {
    @Override
    public String getApi() {
        // The relative path has no leading slash; the HTTP layer joins it to its configured host.
        return "api/commission";
    }

    /**
     * Every field is a primitive, so a value absent from the reply reads back as 0 or 0.0 rather
     * than null.
     */
    public final static class DataBean {

        private int uid;
        private int pm;
        /**
         * This field and the six below are doubles, so a fractional amount such as 12.5 is kept as
         * it arrives instead of being truncated.
         */
        private double commissionSum;
        private double frozenSum;
        private double commissionRefund;
        private double frozenSumRefund;
        private double commissionCount;
        private double lastDayCount;
        private double extractCount;


        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getPm() {
            return pm;
        }

        public void setPm(int pm) {
            this.pm = pm;
        }

        public double getCommissionSum() {
            return commissionSum;
        }

        public void setCommissionSum(double commissionSum) {
            this.commissionSum = commissionSum;
        }

        public double getFrozenSum() {
            return frozenSum;
        }

        public void setFrozenSum(double frozenSum) {
            this.frozenSum = frozenSum;
        }

        public double getCommissionRefund() {
            return commissionRefund;
        }

        public void setCommissionRefund(double commissionRefund) {
            this.commissionRefund = commissionRefund;
        }

        public double getFrozenSumRefund() {
            return frozenSumRefund;
        }

        public void setFrozenSumRefund(double frozenSumRefund) {
            this.frozenSumRefund = frozenSumRefund;
        }

        public double getCommissionCount() {
            return commissionCount;
        }

        public void setCommissionCount(double commissionCount) {
            this.commissionCount = commissionCount;
        }

        public double getLastDayCount() {
            return lastDayCount;
        }

        public void setLastDayCount(double lastDayCount) {
            this.lastDayCount = lastDayCount;
        }

        public double getExtractCount() {
            return extractCount;
        }

        public void setExtractCount(double extractCount) {
            this.extractCount = extractCount;
        }

    }

}
