/*
 * Loads the phone bill products from api/recharge/phone with no parameters, and the answer's
 * DataBean carries one list per operator. The three item beans declare the same four fields: id,
 * price, ot_price and virtual_type. They are still separate classes, so code that handles one
 * operator's list cannot take another's list without its own branch or conversion.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * The phone bill products of the three operators.
 */
public class PhoneApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/recharge/phone";
    }

    public final static class DataBean {

        /** China Telecom. */
        private List<DxmcGoodsListBean> dxmc_goods_list;
        /** China Unicom. */
        private List<LtmcGoodsListBean> ltmc_goods_list;
        /** China Mobile. */
        private List<YdmcGoodsListBean> ydmc_goods_list;

        public List<DxmcGoodsListBean> getDxmc_goods_list() {
            return dxmc_goods_list;
        }

        public List<LtmcGoodsListBean> getLtmc_goods_list() {
            return ltmc_goods_list;
        }

        public List<YdmcGoodsListBean> getYdmc_goods_list() {
            return ydmc_goods_list;
        }

        /**
         * Each item gives the product id and virtual_type as ints, and price and ot_price as
         * strings.
         */
        public static class DxmcGoodsListBean {

            private int id;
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

        /**
         * Has the same fields as DxmcGoodsListBean; the classes differ only in their type.
         */
        public static class LtmcGoodsListBean {

            private int id;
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

        /**
         * Mirrors the other two item beans field for field.
         */
        public static class YdmcGoodsListBean {

            private int id;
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
