/*
 * Describes the product-detail request: the id set through setId goes with "api/product/detail",
 * and the answer is read into one DataBean with picture, name, price and stock.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * One product: picture, name, price and stock.
 */
public class GoodDetailApi implements IRequestApi {

    /** The product id. */
    private String id;

    public GoodDetailApi setId(String id) {
        this.id = id;
        return this;
    }

    @Override
    public String getApi() {
        return "api/product/detail";
    }

    public final static class DataBean {

        /**
         * The answered id is an int while the request id is a String, so callers convert between
         * them.
         */
        private int id;
        private String image;
        private String store_name;
        private String price;
        /**
         * stock is 0 when the answer omits it.
         */
        private int stock;

        public int getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getStore_name() {
            return store_name;
        }

        public String getPrice() {
            return price;
        }

        public int getStock() {
            return stock;
        }
    }

}
