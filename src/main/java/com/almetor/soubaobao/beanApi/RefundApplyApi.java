package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * Applies for a refund of some goods of an order; the refund then shows in the after-sales list.
 */
public class RefundApplyApi implements IRequestApi {

    /** The order's record id (OrderDetailApi getId). */
    private String id;

    public RefundApplyApi setId(String id) {
        this.id = id;
        return this;
    }

    /** The order id. */
    private String uni;

    public RefundApplyApi setUni(String uni) {
        this.uni = uni;
        return this;
    }

    /** The goods to refund: each cart id with its quantity. */
    private List<TransferCartData> cart_ids;

    public RefundApplyApi setCartIds(List<TransferCartData> cartIds) {
        this.cart_ids = cartIds;
        return this;
    }

    /** The reason picked from the list. */
    private String text;

    public RefundApplyApi setText(String text) {
        this.text = text;
        return this;
    }

    /** The user's own words; RefundOrderDetailApi answers them as refund_explain. */
    private String refund_explain;

    public RefundApplyApi setRefundExplain(String refundExplain) {
        this.refund_explain = refundExplain;
        return this;
    }

    @Override
    public String getApi() {
        return "api/order/refund/apply";
    }

    public final static class DataBean {

    }

}
