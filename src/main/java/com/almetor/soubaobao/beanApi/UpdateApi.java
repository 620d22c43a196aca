package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * The newest app version and where to download it.
 */
public class UpdateApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/version";
    }

    public final static class DataBean {

        /** Dotted version name, e.g. 1.1.6. */
        private String version;
        /** 0 means the update may be skipped. */
        private int is_force;
        private String info;
        private String url;

        public String getVersion() {
            return version;
        }

        public int getIs_force() {
            return is_force;
        }

        public String getInfo() {
            return info;
        }

        public String getUrl() {
            return url;
        }
    }

}
