package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * Fetches the key that VerificationApi must carry when it asks for an SMS code.
 */
public class VerifyCodeApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/verify_code";
    }

    public final static class DataBean {

        private String key;

        public String getKey() {
            return key;
        }
    }

}
