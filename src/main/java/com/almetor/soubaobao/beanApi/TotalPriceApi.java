/*
 * Builds a price computation request for one order. The order key goes into the path, while
 * address, coupon, pay type, shipping type and integral use are held in fields set through
 * chainable setters. The reply wraps a status string and a nested ResultBean of price figures.
 * getApi reads orderKey at the moment it is called, so setOrderKey must run before the request
 * goes out; the other setters can come in any order.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.annotation.HttpIgnore;
import com.hjq.http.config.IRequestApi;

public class TotalPriceApi implements IRequestApi {

    // Part of the request path, not sent as a parameter
    @HttpIgnore
    private String orderKey;

    @Override
    public String getApi() {
        // Plain concatenation: setOrderKey("ab12") gives "api/order/computed/ab12". If the key is
        // never set, it is null and the path ends in "null".
        return "api/order/computed/" + orderKey;
    }

    /**
     * addressId, couponId, shipping_type and useIntegral are ints and stay 0 unless set; payType
     * is the only String and stays null.
     */
    private int addressId;

    public TotalPriceApi setAddressId(int addressId) {
        this.addressId = addressId;
        return this;
    }

    private int couponId;

    public TotalPriceApi setCouponId(int couponId) {
        this.couponId = couponId;
        return this;
    }

    private String payType;

    public TotalPriceApi setPayType(String payType) {
        this.payType = payType;
        return this;
    }

    private int shipping_type;

    public TotalPriceApi setShippingType(int shipping_type) {
        this.shipping_type = shipping_type;
        return this;
    }

    /**
     * This is an int, not a boolean, so the number passed, such as 1 or 0, is stored as is.
     */
    private int useIntegral;

    public TotalPriceApi setUseIntegral(int useIntegral) {
        this.useIntegral = useIntegral;
        return this;
    }

    /**
     * Returns this like the other setters, so it can sit anywhere in the chain as long as the
     * chain finishes before getApi runs.
     */
    public TotalPriceApi setOrderKey(String orderKey) {
        this.orderKey = orderKey;
        return this;
    }

    /**
     * Reply envelope: status is a string, and the figures sit one level down in result, so callers
     * read getResult().getPay_price() rather than a top-level field.
     */
    public final static class DataBean {

        private ResultBean result;
        private String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public ResultBean getResult() {
            return result;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        /**
         * Numeric types are mixed: total_price is a String, pay_price a double and the remaining
         * amounts ints. Only pay_price keeps a fractional part such as 9.9, while the int fields
         * hold whole numbers.
         */
        public static class ResultBean {

            private String total_price;
            private int coupon_price;
            private int pay_postage;
            private int deduction_price;
            private double pay_price;
            private int usedIntegral;
            /**
             * The field name starts with a capital S, while its accessors are getSurplusIntegral
             * and setSurplusIntegral.
             */
            private int SurplusIntegral;
            private int storePostageDiscount;
            private boolean isStoreFreePostage;
            private int storeFreePostage;

            public String getTotal_price() {
                return total_price;
            }

            public void setTotal_price(String total_price) {
                this.total_price = total_price;
            }

            public double getPay_price() {
                return pay_price;
            }

            public void setPay_price(double pay_price) {
                this.pay_price = pay_price;
            }


            public int getPay_postage() {
                return pay_postage;
            }

            public void setPay_postage(int pay_postage) {
                this.pay_postage = pay_postage;
            }

            public int getCoupon_price() {
                return coupon_price;
            }

            public void setCoupon_price(int coupon_price) {
                this.coupon_price = coupon_price;
            }

            public int getDeduction_price() {
                return deduction_price;
            }

            public void setDeduction_price(int deduction_price) {
                this.deduction_price = deduction_price;
            }

            public int getUsedIntegral() {
                return usedIntegral;
            }

            public void setUsedIntegral(int usedIntegral) {
                this.usedIntegral = usedIntegral;
            }

            public int getSurplusIntegral() {
                return SurplusIntegral;
            }

            public void setSurplusIntegral(int SurplusIntegral) {
                this.SurplusIntegral = SurplusIntegral;
            }

            public int getStorePostageDiscount() {
                return storePostageDiscount;
            }

            public void setStorePostageDiscount(int storePostageDiscount) {
                this.storePostageDiscount = storePostageDiscount;
            }

            /**
             * The getter is named isIsStoreFreePostage because the field itself already begins
             * with "is"; it returns the raw flag.
             */
            public boolean isIsStoreFreePostage() {
                return isStoreFreePostage;
            }

            public void setIsStoreFreePostage(boolean isStoreFreePostage) {
                this.isStoreFreePostage = isStoreFreePostage;
            }

            public int getStoreFreePostage() {
                return storeFreePostage;
            }

            public void setStoreFreePostage(int storeFreePostage) {
                this.storeFreePostage = storeFreePostage;
            }
        }
    }

}
