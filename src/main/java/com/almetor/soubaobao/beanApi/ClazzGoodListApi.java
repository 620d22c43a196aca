/*
 * Lists goods for a product grid. The caller chains the filter, sort and paging setters, and the
 * library sends the fields to the products path; ints left unset stay 0. Each DataBean is one
 * product with its id, name, price as a String, sales count, unit and picture. It also has a
 * client-only loaded flag.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * Goods of a category, sorted and paged.
 */
public class ClazzGoodListApi implements IRequestApi {

    /** The category id. */
    private int sid;

    public ClazzGoodListApi setSid(int sid) {
        this.sid = sid;
        return this;
    }

    /**
     * Search text, null until set.
     */
    private String keyword;

    public ClazzGoodListApi setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    /** "", "asc" or "desc". */
    private String priceOrder;

    public ClazzGoodListApi setPriceOrder(String priceOrder) {
        this.priceOrder = priceOrder;
        return this;
    }

    /** "", "asc" or "desc". */
    private String salesOrder;

    public ClazzGoodListApi setSalesOrder(String salesOrder) {
        this.salesOrder = salesOrder;
        return this;
    }

    /** 1 for new goods only. */
    private int news;

    public ClazzGoodListApi setNews(int news) {
        this.news = news;
        return this;
    }

    /**
     * Page number, with limit as the page size. Both are 0 until set.
     */
    private int page;

    public ClazzGoodListApi setPage(int page) {
        this.page = page;
        return this;
    }

    private int limit;

    public ClazzGoodListApi setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    private int cid;

    public ClazzGoodListApi setCid(int cid) {
        this.cid = cid;
        return this;
    }

    private String productId;

    public ClazzGoodListApi setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    @Override
    public String getApi() {
        return "api/products";
    }

    public final static class DataBean {

        private int id;
        private String store_name;
        /**
         * The price arrives as a String, so sorting or summing needs parsing.
         */
        private String price;
        private int sales;
        private String unit_name;
        private String image;

        /** Client-side only: whether the picture has been loaded; not part of the answer. */
        private transient boolean loaded;

        public boolean isLoaded() {
            return loaded;
        }

        /**
         * Set to true once the item's picture has been handled. Because the field is transient,
         * JSON mapping skips it, so every freshly parsed item starts false.
         */
        public void setLoaded(boolean loaded) {
            this.loaded = loaded;
        }

        public int getId() {
            return id;
        }

        public String getStore_name() {
            return store_name;
        }

        public String getPrice() {
            return price;
        }

        public int getSales() {
            return sales;
        }

        public String getUnit_name() {
            return unit_name;
        }

        public String getImage() {
            return image;
        }
    }

}
