/*
 * Describes the keyword search over one e-commerce source: keyword, page, pageSize, source and
 * sort are set through chained setters and go with "api/eb/search". The answer is read into
 * DataBeanX, whose list holds DataBean items with the same fields as the featured-goods items,
 * plus a loaded flag kept only on the client that list code toggles per item.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * Goods of one e-commerce source matching a keyword.
 */
public class EblistApi implements IRequestApi {

    /**
     * Every setter returns this, so a request is built in one chain, e.g. new
     * EblistApi().setKeyword(k).setPage(1).setPageSize(20).
     */
    private String keyword;

    public EblistApi setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    private int page;

    public EblistApi setPage(int page) {
        this.page = page;
        return this;
    }

    private int pageSize;

    public EblistApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    private String source;

    public EblistApi setSource(String source) {
        this.source = source;
        return this;
    }

    /** 1 default, 2/4 price, 3/5 sales, 6/7 commission. */
    private int sort;

    /**
     * When setSort is never called the int stays 0, a value outside the listed codes.
     */
    public EblistApi setSort(int sort) {
        this.sort = sort;
        return this;
    }

    @Override
    public String getApi() {
        return "api/eb/search";
    }

    public final static class DataBeanX {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One search hit; price and marketPrice are strings while discount is a double.
         */
        public static class DataBean {

            private String goodsId;
            private String goodsName;
            private String goodsThumbUrl;
            private String price;
            private String marketPrice;
            private String sales_tip;
            private double discount;

            /** Client-side only: whether the picture has been loaded; not part of the answer. */
            private transient boolean loaded;

            /**
             * loaded starts false on each parsed item and changes only through setLoaded.
             */
            public boolean isLoaded() {
                return loaded;
            }

            public void setLoaded(boolean loaded) {
                this.loaded = loaded;
            }

            public String getGoodsId() {
                return goodsId;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getGoodsThumbUrl() {
                return goodsThumbUrl;
            }

            public String getPrice() {
                return price;
            }

            public String getMarketPrice() {
                return marketPrice;
            }

            public String getSales_tip() {
                return sales_tip;
            }

            public double getDiscount() {
                return discount;
            }
        }
    }

}
