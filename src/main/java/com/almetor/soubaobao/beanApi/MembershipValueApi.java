/*
 * Requests "api/other/productList" filtered by three int values: cid, product_type_id and c_type.
 * Each is set through a setter that returns this, so the calls can be chained in any order, and
 * any value left unset stays 0. The reply is described by DataBean, ten fields with plain getters
 * and setters and no conversion between them.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

public class MembershipValueApi implements IRequestApi {

    private int cid;

    /**
     * Returns the same instance. For example, new MembershipValueApi().setCid(3).setCType(1)
     * leaves product_type_id at 0.
     */
    public MembershipValueApi setCid(int cid) {
        this.cid = cid;
        return this;
    }

    private int product_type_id;

    /**
     * The setter name is camel case while the field keeps the underscore name product_type_id.
     */
    public MembershipValueApi setProductTypeId(int product_type_id) {
        this.product_type_id = product_type_id;
        return this;
    }

    private int c_type;

    public MembershipValueApi setCType(int c_type) {
        this.c_type = c_type;
        return this;
    }

    @Override
    public String getApi() {
        return "api/other/productList";
    }

    /**
     * volume and product_type_id are the only int fields here; the other eight are strings.
     */
    public static final class DataBean {

        private String name;
        private String product_id;
        /**
         * The request takes cid as an int but the reply carries it as a String, so comparing "3"
         * with 3 needs a parse first.
         */
        private String cid;
        /**
         * Both prices arrive as strings, so arithmetic such as official_price minus sell_price
         * needs parsing first; nothing here parses them.
         */
        private String official_price;
        private String sell_price;
        private int volume;
        private String icon;
        private String rule;
        private int product_type_id;
        private String profit;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getOfficial_price() {
            return official_price;
        }

        public void setOfficial_price(String official_price) {
            this.official_price = official_price;
        }

        public String getSell_price() {
            return sell_price;
        }

        public void setSell_price(String sell_price) {
            this.sell_price = sell_price;
        }

        public int getVolume() {
            return volume;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getRule() {
            return rule;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        public int getProduct_type_id() {
            return product_type_id;
        }

        public void setProduct_type_id(int product_type_id) {
            this.product_type_id = product_type_id;
        }

        public String getProfit() {
            return profit;
        }

        public void setProfit(String profit) {
            this.profit = profit;
        }

    }


}
