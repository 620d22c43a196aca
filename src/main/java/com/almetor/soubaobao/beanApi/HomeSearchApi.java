/*
 * Describes the goods search at "api/search": keyword, page and limit are set by chained setters
 * and form the request. Each answered DataBean is one product with id, name, price, sales, unit
 * and picture, plus a loaded flag kept only on the client.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * Goods whose name holds the keyword; an empty keyword lists all goods.
 */
public class HomeSearchApi implements IRequestApi {

    private String keyword;

    public HomeSearchApi setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    /**
     * page and limit stay 0 unless their setters are called.
     */
    private int page;

    public HomeSearchApi setPage(int page) {
        this.page = page;
        return this;
    }

    private int limit;

    public HomeSearchApi setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    @Override
    public String getApi() {
        return "api/search";
    }

    public final static class DataBean {

        private int id;
        private String store_name;
        /**
         * price is text while sales is an int.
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
         * The only way loaded changes; it starts false on each item built by parsing.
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
