/*
 * Describes the request at "api/swim_around/link": it sends the mobile set through setMobile and
 * answers with one DataBean holding app_url, the address of the page.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * The page of the tour service for the user's phone.
 */
public class HomeSwimAroundApi implements IRequestApi {

    private String mobile;

    public HomeSwimAroundApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    @Override
    public String getApi() {
        return "api/swim_around/link";
    }

    public final static class DataBean {

        private String app_url;

        public String getApp_url() {
            return app_url;
        }
    }

}
