/*
 * Pages through gas stations near a longitude and latitude at api/refueling/list. The search is
 * narrowed by fuel item and brand and is tied to a phone number. DataBeanX wraps the list under
 * data. Each DataBean is one station with its place, distance and labels, and, when present, its
 * price for the chosen item. Its storeId, lon and lat have the same String types that
 * RefuelingDetailApi's setters take.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * Gas stations near a place.
 */
public class RefuelingListApi implements IRequestApi {

    /**
     * The coordinates travel as Strings, so their format is whatever the caller writes.
     */
    private String lon;

    public RefuelingListApi setLon(String lon) {
        this.lon = lon;
        return this;
    }

    private String lat;

    public RefuelingListApi setLat(String lat) {
        this.lat = lat;
        return this;
    }

    /**
     * page and pageSize select the slice. Note that this API uses the name pageSize, not the limit
     * used by the order lists.
     */
    private int page;

    public RefuelingListApi setPage(int page) {
        this.page = page;
        return this;
    }

    private int pageSize;

    public RefuelingListApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    private String mobile;

    public RefuelingListApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    /** "92#", "95#" or "CNG天然气". */
    private String itemName;

    public RefuelingListApi setItemName(String itemName) {
        this.itemName = itemName;
        return this;
    }

    /** "" for all brands. */
    private String brandName;

    public RefuelingListApi setBrandName(String brandName) {
        this.brandName = brandName;
        return this;
    }

    @Override
    public String getApi() {
        return "api/refueling/list";
    }

    public final static class DataBeanX {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {

            private String storeId;
            private String storeName;
            private String address;
            /**
             * distance is a String, so sorting stations by it needs parsing first.
             */
            private String distance;
            private String lon;
            private String lat;
            /**
             * A list of label strings for the station.
             */
            private List<String> huiLabels;
            /** null when the mobile is not known to the service. */
            private QueryStorePriceBean queryStorePrice;

            public String getStoreId() {
                return storeId;
            }

            public String getStoreName() {
                return storeName;
            }

            public String getAddress() {
                return address;
            }

            public String getDistance() {
                return distance;
            }

            public String getLon() {
                return lon;
            }

            public String getLat() {
                return lat;
            }

            public List<String> getHuiLabels() {
                return huiLabels;
            }

            public QueryStorePriceBean getQueryStorePrice() {
                return queryStorePrice;
            }

            /**
             * vipPrice is a double in fen, so 1050.0 means 10.50 yuan. Divide by 100 before
             * showing it.
             */
            public static class QueryStorePriceBean {

                /** In fen. */
                private double vipPrice;
                private String itemName;

                public double getVipPrice() {
                    return vipPrice;
                }

                public String getItemName() {
                    return itemName;
                }
            }
        }
    }

}
