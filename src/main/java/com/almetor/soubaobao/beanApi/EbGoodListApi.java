/*
 * Describes the featured-goods request of one e-commerce source. getApi gives the path
 * "api/eb/goods", and the source field set through the chained setter goes with it. The answer is
 * read into DataBeanX, whose list holds one DataBean per item, each with a client-side loaded flag
 * besides the parsed fields.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * Featured goods of one e-commerce source.
 */
public class EbGoodListApi implements IRequestApi {

    private String source;

    /**
     * Returns this so the setter can be chained while the request is built.
     */
    public EbGoodListApi setSource(String source) {
        this.source = source;
        return this;
    }

    @Override
    public String getApi() {
        return "api/eb/goods";
    }

    /**
     * Answer envelope; getData returns whatever was parsed, which is null when the answer has no
     * data key, so check it before iterating.
     */
    public final static class DataBeanX {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {

            private String goodsId;
            private String goodsName;
            private String goodsThumbUrl;
            /**
             * Prices are kept as text, not numbers, so they must be parsed before any arithmetic;
             * discount alone is a double.
             */
            private String price;
            private String marketPrice;
            /**
             * The field keeps the answer's snake_case key as its name, so it maps by name without
             * an annotation.
             */
            private String sales_tip;
            private double discount;

            /** Client-side only: whether the picture has been loaded; not part of the answer. */
            private transient boolean loaded;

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
