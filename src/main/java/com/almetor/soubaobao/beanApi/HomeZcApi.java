/*
 * Describes the topic-page request at "api/special": the id set through setId is sent, and the
 * answer DataBean gives the title, a list of banner images and a list of goods. Its SwiperBgBean
 * has only img and is a separate, non-Parcelable type from HomePageApi's banner.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * A topic page: title, banner and its goods.
 */
public class HomeZcApi implements IRequestApi {

    /**
     * Sent as a String even though the answered goods carry int ids.
     */
    private String id;

    public HomeZcApi setId(String id) {
        this.id = id;
        return this;
    }

    @Override
    public String getApi() {
        return "api/special";
    }

    public final static class DataBean {

        private String title;
        private List<SwiperBgBean> swiperBg;
        private List<GoodListBean> goodList;

        public String getTitle() {
            return title;
        }

        public List<SwiperBgBean> getSwiperBg() {
            return swiperBg;
        }

        public List<GoodListBean> getGoodList() {
            return goodList;
        }

        public static class SwiperBgBean {

            private String img;

            public String getImg() {
                return img;
            }
        }

        /**
         * One product of the topic; id is an int, while price and ot_price are strings that need
         * parsing before comparison.
         */
        public static class GoodListBean {

            private int id;
            private String store_name;
            private String price;
            private String ot_price;
            private String image;

            public int getId() {
                return id;
            }

            public String getStore_name() {
                return store_name;
            }

            public String getPrice() {
                return price;
            }

            public String getOt_price() {
                return ot_price;
            }

            public String getImage() {
                return image;
            }
        }
    }

}
