/*
 * Fetches one order by its id from api/order/detail and maps the answer into nested beans. These
 * hold the order's amounts and contact details, a list of cart lines each with its product and
 * chosen attribute, and a status block with a title and a pay type. The beans only expose getters,
 * so the answer is read here but never changed.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * One order with its goods.
 */
public class OrderDetailApi implements IRequestApi {

    /**
     * The order id string, which is the only request parameter.
     */
    private String orderId;

    public OrderDetailApi setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    @Override
    public String getApi() {
        return "api/order/detail";
    }

    public final static class DataBean {

        /**
         * id is the order's record id, distinct from order_id. RefundApplyApi.setId takes this
         * value.
         */
        private String id;
        private String order_id;
        private String real_name;
        private String user_phone;
        private String user_address;
        /**
         * One entry per cart line of the order. Each entry keeps its cart id, product_id,
         * cart_num, refund_num and the product.
         */
        private List<CartInfoBean> cartInfo;
        /**
         * total_price, pay_postage and pay_price stay Strings as the server sends them, so callers
         * must parse them before adding or comparing.
         */
        private String total_price;
        private String pay_postage;
        private String pay_price;
        private String _add_time;
        /**
         * Carries the order's status title and pay type, both as strings.
         */
        private StatusBean _status;

        public String getId() {
            return id;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getUser_phone() {
            return user_phone;
        }

        public String getUser_address() {
            return user_address;
        }

        public List<CartInfoBean> getCartInfo() {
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

        /**
         * One line of the order: its cart id, product id, cart_num and refund_num as ints, plus
         * the product as the order recorded it.
         */
        public static class CartInfoBean {

            private String id;
            private int product_id;
            private int cart_num;
            private int refund_num;
            private ProductInfoBean productInfo;

            public String getId() {
                return id;
            }

            public int getProduct_id() {
                return product_id;
            }

            public int getCart_num() {
                return cart_num;
            }

            public int getRefund_num() {
                return refund_num;
            }

            public ProductInfoBean getProductInfo() {
                return productInfo;
            }

            /**
             * The product's picture, its store_name, and the attribute that was chosen for this
             * line.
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
                 * The suk and price of the selected attribute. The price is a String, like the
                 * order totals.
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
         * Kept apart from RefundOrderDetailApi's StatusBean, although the two have the same
         * fields.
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
