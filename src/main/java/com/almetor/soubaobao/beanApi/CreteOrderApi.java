/*
 * Places the order prepared by ConfirmApi and returns what is needed to pay for it. The caller
 * chains the setters, and the library sends the fields except orderKey. @HttpIgnore keeps orderKey
 * out of the parameters, and getApi appends it to the path instead. DataBean gives the created
 * order, a pay key for AliPayApi and the WeChat mini program id.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.annotation.HttpIgnore;
import com.hjq.http.config.IRequestApi;

import org.json.JSONObject;

/**
 * Creates the order prepared by ConfirmApi and starts its payment.
 */
public class CreteOrderApi implements IRequestApi {

    // Part of the request path, not sent as a parameter
    @HttpIgnore
    private String orderKey;

    public CreteOrderApi setOrderKey(String orderKey) {
        this.orderKey = orderKey;
        return this;
    }

    /**
     * Id from ConfirmApi's AddressInfoBean or from DefaultAddApi. It is 0 when unset.
     */
    private int addressId;

    public CreteOrderApi setAddressId(int addressId) {
        this.addressId = addressId;
        return this;
    }

    /**
     * advanceId, bargainId, combinationId, pinkId and seckillId stay 0 unless their setters are
     * called.
     */
    private int advanceId;

    public CreteOrderApi setAdvanceId(int advanceId) {
        this.advanceId = advanceId;
        return this;
    }

    private int bargainId;

    public CreteOrderApi setBargainId(int bargainId) {
        this.bargainId = bargainId;
        return this;
    }

    private int combinationId;

    public CreteOrderApi setCombinationId(int combinationId) {
        this.combinationId = combinationId;
        return this;
    }

    private int couponId;

    public CreteOrderApi setCouponId(int couponId) {
        this.couponId = couponId;
        return this;
    }

    /**
     * discountId, formId, invoiceId and mark are Strings, unlike the int ids, so unset ones stay
     * null rather than 0.
     */
    private String discountId;

    public CreteOrderApi setDiscountId(String discountId) {
        this.discountId = discountId;
        return this;
    }

    private String formId;

    public CreteOrderApi setFormId(String formId) {
        this.formId = formId;
        return this;
    }

    private String from;

    /**
     * setfrom, with a lower-case f as it stands, sets from.
     */
    public CreteOrderApi setfrom(String from) {
        this.from = from;
        return this;
    }

    private String invoiceId;

    public CreteOrderApi setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
        return this;
    }

    private String mark;

    public CreteOrderApi setMark(String mark) {
        this.mark = mark;
        return this;
    }

    /** 1 when the goods were bought directly, not from the cart ("new" is a Java keyword). */
    private int isNew;

    public CreteOrderApi setNew(int isNew) {
        this.isNew = isNew;
        return this;
    }

    /** "alipay" or "weixin". */
    private String payType;

    /**
     * Takes one of the two values named above. In DataBean, result serves the Alipay route and
     * min_app the WeChat route.
     */
    public CreteOrderApi setPayType(String payType) {
        this.payType = payType;
        return this;
    }

    private String phone;

    public CreteOrderApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    private int pinkId;

    public CreteOrderApi setPinkId(int pinkId) {
        this.pinkId = pinkId;
        return this;
    }

    /**
     * Sent with the order; AliPayApi takes a quit URL too.
     */
    private String quitUrl;

    public CreteOrderApi setQuitUrl(String quitUrl) {
        this.quitUrl = quitUrl;
        return this;
    }

    private String realName;

    public CreteOrderApi setRealName(String realName) {
        this.realName = realName;
        return this;
    }

    private int seckillId;

    public CreteOrderApi setSeckillId(int seckillId) {
        this.seckillId = seckillId;
        return this;
    }

    /**
     * Delivery method as an int, matching the shipping_type sent to ConfirmApi.
     */
    private int shippingType;

    public CreteOrderApi setShippingType(int shippingType) {
        this.shippingType = shippingType;
        return this;
    }

    private int useIntegral;

    public CreteOrderApi setUseIntegral(int useIntegral) {
        this.useIntegral = useIntegral;
        return this;
    }

    /** The extra form (mobile, card, province, city, area), sent as a nested JSON object. */
    private JSONObject custom_form;

    public CreteOrderApi setCustom_form(JSONObject custom_form) {
        this.custom_form = custom_form;
        return this;
    }

    @Override
    public String getApi() {
        // With orderKey "abc" the path is api/order/create/abc. If setOrderKey was never called,
        // the concatenation gives api/order/create/null.
        return "api/order/create/" + orderKey;
    }

    public final static class DataBean {

        /** Holds the key AliPayApi turns into the Alipay order string. */
        private ResultBean result;
        /**
         * The created order: its id, the amount to pay as a String, and the buyer's uid.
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

        public static class ResultBean {

            /**
             * Pass this to AliPayApi.setPayKey to get the Alipay order string.
             */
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
