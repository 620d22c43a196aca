/*
 * Asks the server at api/area_order/count how many times an area may still be chosen. setAreaId
 * fills the only request field, and DataBean carries the count back as an int.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * How many times the area may still be chosen.
 */
public class HowManyApi implements IRequestApi {

    private int areaId;

    public HowManyApi setAreaId(int areaId) {
        this.areaId = areaId;
        return this;
    }

    @Override
    public String getApi() {
        return "api/area_order/count";
    }

    public final static class DataBean {

        private int count;

        public int getCount() {
            return count;
        }
    }

}
