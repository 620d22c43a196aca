/*
 * Fetches the areas the user has chosen. The request carries no fields, and each DataBean holds
 * one choice as province, city and area names.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * The areas the user has chosen.
 */
public class BabyPostApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/area_order/list";
    }

    public final static class DataBean {

        private String province;
        private String city;
        private String area;

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }
    }

}
