package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * The partner H5 page for a service type taken from a home page link.
 */
public class HomeOtherOrderApi implements IRequestApi {

    private String type;

    public HomeOtherOrderApi setType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "api/other/link";
    }

    public final static class DataBean {

        private DataBeanX data;

        public DataBeanX getData() {
            return data;
        }

        public static class DataBeanX {

            private String long_h5;

            public String getLong_h5() {
                return long_h5;
            }
        }
    }

}
