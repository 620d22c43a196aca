/*
 * Pages through the user's orders at api/order/list. type picks the state, page and limit pick the
 * slice, and shopType is sent as given. Each DataBean is one order, with its cart lines reduced to
 * quantity, picture, name and price.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * The user's orders in one state (type 0: unpaid).
 */
public class OrderListApi implements IRequestApi {

    /**
     * An int, so an unset type is sent as 0, which is the unpaid state.
     */
    private int type;

    public OrderListApi setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * page and limit are sent exactly as set, and no bounds are checked here.
     */
    private int page;

    public OrderListApi setPage(int page) {
        this.page = page;
        return this;
    }

    private int limit;

    public OrderListApi setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    private String shopType;

    public OrderListApi setShopType(String shopType) {
        this.shopType = shopType;
        return this;
    }

    @Override
    public String getApi() {
        return "api/order/list";
    }

    /**
     * Lighter than OrderDetailApi's DataBean: it has no address, totals or status, only the order
     * id, time, price, pay type and cart lines.
     */
    public final static class DataBean {

        private String order_id;
        private String _add_time;
        private String pay_price;
        /** "alipay" or "weixin". */
        private String pay_type;
        private List<CartInfoBean> cartInfo;

        public String getOrder_id() {
            return order_id;
        }

        public String get_add_time() {
            return _add_time;
        }

        public String getPay_price() {
            return pay_price;
        }

        public String getPay_type() {
            return pay_type;
        }

        public List<CartInfoBean> getCartInfo() {
            return cartInfo;
        }

        /**
         * This CartInfoBean is its own class, separate from OrderDetailApi's, and holds just
         * cart_num and the product.
         */
        public static class CartInfoBean {

            private int cart_num;
            private ProductInfoBean productInfo;

            public int getCart_num() {
                return cart_num;
            }

            public ProductInfoBean getProductInfo() {
                return productInfo;
            }

            public static class ProductInfoBean {

                private String image;
                private String store_name;
                /**
                 * Here the price sits on the product itself, not on an attribute bean as it does
                 * in OrderDetailApi.
                 */
                private String price;

                public String getImage() {
                    return image;
                }

                public String getStore_name() {
                    return store_name;
                }

                public String getPrice() {
                    return price;
                }
            }
        }
    }

}
