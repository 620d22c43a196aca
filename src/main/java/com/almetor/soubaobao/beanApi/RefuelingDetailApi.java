/*
 * Asks api/refueling/detail for a station's refuel page. It sends the position, the station id,
 * the phone number and the fuel item. The link comes back one level deeper than usual, inside
 * DataBeanX's data.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * The page to refuel at a gas station.
 */
public class RefuelingDetailApi implements IRequestApi {

    private String lon;

    public RefuelingDetailApi setLon(String lon) {
        this.lon = lon;
        return this;
    }

    private String lat;

    public RefuelingDetailApi setLat(String lat) {
        this.lat = lat;
        return this;
    }

    /**
     * The storeId is a String, the same type that RefuelingListApi returns for a station.
     */
    private String storeId;

    public RefuelingDetailApi setStoreId(String storeId) {
        this.storeId = storeId;
        return this;
    }

    private String mobile;

    public RefuelingDetailApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    private String itemName;

    public RefuelingDetailApi setItemName(String itemName) {
        this.itemName = itemName;
        return this;
    }

    @Override
    public String getApi() {
        return "api/refueling/detail";
    }

    /**
     * The answer nests a second data object, so the link is read through getData().getLink().
     */
    public final static class DataBeanX {

        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {

            private String link;

            public String getLink() {
                return link;
            }
        }
    }

}
