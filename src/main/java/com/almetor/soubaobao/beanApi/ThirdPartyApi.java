package com.almetor.soubaobao.beanApi;

import com.hjq.http.annotation.HttpIgnore;
import com.hjq.http.config.IRequestApi;

/**
 * The third-party service entries (icon and link).
 */
public class ThirdPartyApi implements IRequestApi {

    // A flag of the caller (the list needs no login), not sent as a parameter
    @HttpIgnore
    private boolean noAuth;

    public ThirdPartyApi setNoAuth(boolean noAuth) {
        this.noAuth = noAuth;
        return this;
    }

    @Override
    public String getApi() {
        return "api/third_party";
    }

    public final static class DataBean {

        private String icon;
        private String link_url;

        public String getIcon() {
            return icon;
        }

        public String getLink_url() {
            return link_url;
        }
    }

}
