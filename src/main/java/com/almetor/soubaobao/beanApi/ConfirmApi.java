/*
 * Fetches the data for the order-confirm screen; the request has no fields because the caller
 * sends the body. DataBean carries the delivery address or null, the pay-method switches, the
 * valid count, the cart lines and orderKey. Later requests name the prepared order by that key;
 * for example, CreteOrderApi puts it in its path. It must therefore be read here before the order
 * is created.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * Prepares an order. The caller sends a JSON body: addressId, cartId (comma-joined cart ids), new, shipping_type.
 */
public class ConfirmApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/order/confirm";
    }

    public final static class DataBean {

        /** null when the user has no address. */
        private AddressInfoBean addressInfo;
        /**
         * The Alipay switch is a boolean, while the WeChat switch pay_weixin_open is an int. Test
         * each in its own type.
         */
        private boolean ali_pay_status;
        private int pay_weixin_open;
        /**
         * Number of valid lines, sent separately from the is_valid flag that each CartInfoBeanX
         * carries.
         */
        private int valid_count;
        private List<CartInfoBeanX> cartInfo;
        /** Names the prepared order in TotalPriceApi and the create requests. */
        private String orderKey;

        public AddressInfoBean getAddressInfo() {
            return addressInfo;
        }

        public boolean isAli_pay_status() {
            return ali_pay_status;
        }

        public int getPay_weixin_open() {
            return pay_weixin_open;
        }

        public int getValid_count() {
            return valid_count;
        }

        public List<CartInfoBeanX> getCartInfo() {
            return cartInfo;
        }

        public String getOrderKey() {
            return orderKey;
        }

        /**
         * Has the same fields as DefaultAddApi.DataBean. Its id is the addressId passed on to
         * CreteOrderApi.
         */
        public static class AddressInfoBean {

            private int id;
            private String real_name;
            private String phone;
            private String province;
            private String city;
            private String district;
            private String detail;

            public int getId() {
                return id;
            }

            public String getReal_name() {
                return real_name;
            }

            public String getPhone() {
                return phone;
            }

            public String getProvince() {
                return province;
            }

            public String getCity() {
                return city;
            }

            public String getDistrict() {
                return district;
            }

            public String getDetail() {
                return detail;
            }
        }

        /**
         * One line of the order: the quantity, whether it is valid, and the product as it was in
         * the cart.
         */
        public static class CartInfoBeanX {

            /** 0 when the item cannot be delivered. */
            private int is_valid;
            private int cart_num;
            private ProductInfoBean productInfo;

            public int getIs_valid() {
                return is_valid;
            }

            public int getCart_num() {
                return cart_num;
            }

            public ProductInfoBean getProductInfo() {
                return productInfo;
            }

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

                public static class AttrInfoBean {

                    /**
                     * suk is the spec text, and price is the unit price as a String. A line total
                     * is price times cart_num; for example, "12.50" with cart_num 2 gives 25.00.
                     */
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
    }

}
