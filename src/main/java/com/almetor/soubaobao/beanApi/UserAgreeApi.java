/*
 * Requests the user agreement from api/agreement/user, and DataBean carries the whole agreement as
 * one HTML string in content.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * The user agreement text (HTML).
 */
public class UserAgreeApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/agreement/user";
    }

    public final static class DataBean {

        private String content;

        public String getContent() {
            return content;
        }
    }

}
