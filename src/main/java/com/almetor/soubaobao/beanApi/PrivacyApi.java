/*
 * Fetches the privacy policy from api/agreement/privacy without parameters. DataBean's content is
 * the whole policy as one string.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * The privacy policy text (HTML).
 */
public class PrivacyApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/agreement/privacy";
    }

    public final static class DataBean {

        private String content;

        public String getContent() {
            return content;
        }
    }

}
