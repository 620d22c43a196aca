/*
 * Fetches one refund order by id from api/order/refund/detail and maps it into beans shaped like
 * OrderDetailApi's. These hold the amounts and time, a list of cart lines with product and
 * attribute, and a status block. It adds refund_type, refuse_reason and refund_explain, the last
 * being the text sent through RefundApplyApi. It leaves out the order's address, contact and
 * record id.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * One refund order with its goods.
 */
public class RefundOrderDetailApi implements IRequestApi {

    /**
     * The refund order's id string, which is the only request parameter.
     */
    private String orderId;

    public RefundOrderDetailApi setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    @Override
    public String getApi() {
        return "api/order/refund/detail";
    }

    public final static class DataBean {

        private String order_id;
        /** 3 refused, 6 finished (may be deleted), others in progress. */
        private int refund_type;
        /**
         * refuse_reason is a separate string beside refund_type, and nothing here checks that the
         * two agree.
         */
        private String refuse_reason;
        private String refund_explain;
        /**
         * Cart lines use CartInfoBeanX. Unlike OrderDetailApi's CartInfoBean, it has no cart id or
         * refund_num, only product_id, cart_num and the product.
         */
        private List<CartInfoBeanX> cartInfo;
        /**
         * The amounts are Strings, as in OrderDetailApi, and must be parsed before any arithmetic.
         */
        private String total_price;
        private String pay_postage;
        private String pay_price;
        private String _add_time;
        private StatusBean _status;

        public String getOrder_id() {
            return order_id;
        }

        public int getRefund_type() {
            return refund_type;
        }

        public String getRefuse_reason() {
            return refuse_reason;
        }

        public String getRefund_explain() {
            return refund_explain;
        }

        public List<CartInfoBeanX> getCartInfo() {
            return cartInfo;
        }

        public String getTotal_price() {
            return total_price;
        }

        public String getPay_postage() {
            return pay_postage;
        }

        public String getPay_price() {
            return pay_price;
        }

        public String get_add_time() {
            return _add_time;
        }

        public StatusBean get_status() {
            return _status;
        }

        public static class CartInfoBeanX {

            private int product_id;
            private int cart_num;
            private ProductInfoBean productInfo;

            public int getProduct_id() {
                return product_id;
            }

            public int getCart_num() {
                return cart_num;
            }

            public ProductInfoBean getProductInfo() {
                return productInfo;
            }

            /**
             * The product's picture, its store_name, and the attribute bean that was chosen.
             */
            public static class ProductInfoBean {

                private String image;
                private String store_name;
                private AttrInfoBean attrInfo;

                public String getImage() {
                    return image;
                }

                public String getStore_name() {
                    return store_name;
                }

                public AttrInfoBean getAttrInfo() {
                    return attrInfo;
                }

                /**
                 * The suk and price of the attribute, both as Strings.
                 */
                public static class AttrInfoBean {

                    private String suk;
                    private String price;

                    public String getSuk() {
                        return suk;
                    }

                    public String getPrice() {
                        return price;
                    }
                }
            }
        }

        /**
         * Has the same _title and _payType pair as OrderDetailApi's StatusBean, but in a class of
         * its own.
         */
        public static class StatusBean {

            private String _title;
            private String _payType;

            public String get_title() {
                return _title;
            }

            public String get_payType() {
                return _payType;
            }
        }
    }

}
