package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

import java.io.File;

/**
 * Uploads one picture; the File field makes the request multipart. The answer is the URL the
 * picture can be loaded from.
 */
public class UploadImageApi implements IRequestApi {

    private File file;

    public UploadImageApi setFile(File file) {
        this.file = file;
        return this;
    }

    @Override
    public String getApi() {
        return "api/upload/image";
    }

    public final static class DataBean {

        private String url;

        public String getUrl() {
            return url;
        }
    }

}
