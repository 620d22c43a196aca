/*
 * Describes the request at "api/travel/link": it sends the actId set through setActId, and the
 * answer DataBeanX wraps a DataBean whose long_h5 is the page address.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * The H5 page of a travel service, chosen by its activity id.
 */
public class HomeTravelApi implements IRequestApi {

    private int actId;

    public HomeTravelApi setActId(int actId) {
        this.actId = actId;
        return this;
    }

    @Override
    public String getApi() {
        return "api/travel/link";
    }

    /**
     * getData may be null, so check it before reading long_h5.
     */
    public final static class DataBeanX {

        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {

            private String long_h5;

            public String getLong_h5() {
                return long_h5;
            }
        }
    }

}
