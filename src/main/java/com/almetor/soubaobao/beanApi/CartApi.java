/*
 * Pages through the user's cart. The caller sets page, limit and status, the library sends them to
 * the cart list path, and DataBean.valid holds the rows. Each ValidBean has its own row id, the
 * product id, the quantity, and product info with stock, name, picture and the chosen spec's
 * price. The screen keeps selection in isCheck and can change the quantity in place through
 * setCart_num.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * The user's cart.
 */
public class CartApi implements IRequestApi {

    /**
     * Page number here, and limit is the page size. Both stay 0 until set.
     */
    private int page;

    public CartApi setPage(int page) {
        this.page = page;
        return this;
    }

    private int limit;

    public CartApi setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    /** 1 for the goods that can still be bought. */
    private int status;

    public CartApi setStatus(int status) {
        this.status = status;
        return this;
    }

    @Override
    public String getApi() {
        return "api/cart/list";
    }

    public final static class DataBean {

        private List<ValidBean> valid;

        public List<ValidBean> getValid() {
            return valid;
        }

        public static class ValidBean {

            /**
             * Cart row id, the value the cart quantity and delete requests take. It is distinct
             * from product_id.
             */
            private int id;
            private int product_id;
            private int cart_num;
            private ProductInfoBean productInfo;

            /** Client-side only: whether the row is selected; not part of the answer. */
            public transient boolean isCheck;

            public int getId() {
                return id;
            }

            public int getProduct_id() {
                return product_id;
            }

            public int getCart_num() {
                return cart_num;
            }

            /**
             * The only setter in the row. It lets the client mirror a changed quantity locally and
             * does not itself tell the server.
             */
            public void setCart_num(int cart_num) {
                this.cart_num = cart_num;
            }

            public ProductInfoBean getProductInfo() {
                return productInfo;
            }

            public static class ProductInfoBean {

                private String image;
                private String store_name;
                private int stock;
                private AttrInfoBean attrInfo;

                public String getImage() {
                    return image;
                }

                public String getStore_name() {
                    return store_name;
                }

                public int getStock() {
                    return stock;
                }

                public AttrInfoBean getAttrInfo() {
                    return attrInfo;
                }

                public static class AttrInfoBean {

                    /**
                     * suk is the text of the chosen spec, and price is its unit price as a String.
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
