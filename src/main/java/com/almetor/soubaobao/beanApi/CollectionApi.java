/*
 * Pages through the user's favourites using page and limit. DataBean.list holds one ListBean per
 * saved product, with the product id, a picture and a nested ProductBean holding the name and
 * price. The name and price sit one level below the picture, so they are read through
 * getProduct().
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * The user's favourite goods.
 */
public class CollectionApi implements IRequestApi {

    /**
     * Page number, with limit as the page size. Both are 0 until set.
     */
    private int page;

    public CollectionApi setPage(int page) {
        this.page = page;
        return this;
    }

    private int limit;

    public CollectionApi setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    @Override
    public String getApi() {
        return "api/collect/list";
    }

    public final static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private int product_id;
            private String image;
            private ProductBean product;

            public int getProduct_id() {
                return product_id;
            }

            public String getImage() {
                return image;
            }

            public ProductBean getProduct() {
                return product;
            }

            public static class ProductBean {

                private String store_name;
                /**
                 * Price as a String, as in the other goods lists.
                 */
                private String price;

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
