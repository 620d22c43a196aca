/*
 * Describes the parameterless request at "api/recharge/electricity"; the answer DataBean wraps
 * dfcz_goods_list, each entry giving an id, price, ot_price and virtual_type.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * The electricity recharge products.
 */
public class ElectricityApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/recharge/electricity";
    }

    public final static class DataBean {

        /**
         * Named after the answer's snake_case key so it maps by name.
         */
        private List<DfczGoodsListBean> dfcz_goods_list;

        public List<DfczGoodsListBean> getDfcz_goods_list() {
            return dfcz_goods_list;
        }

        public static class DfczGoodsListBean {

            private int id;
            /**
             * Both prices are strings and must be parsed before they are compared.
             */
            private String price;
            private String ot_price;
            private int virtual_type;

            public int getId() {
                return id;
            }

            public String getPrice() {
                return price;
            }

            public String getOt_price() {
                return ot_price;
            }

            public int getVirtual_type() {
                return virtual_type;
            }
        }
    }

}
