package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * The category keywords of one e-commerce source. The answer is read as the whole envelope.
 */
public class EbCategoryApi implements IRequestApi {

    private String source;

    public EbCategoryApi setSource(String source) {
        this.source = source;
        return this;
    }

    @Override
    public String getApi() {
        return "api/eb/category";
    }

    public final static class DataBean {

        private List<String> data;

        public List<String> getData() {
            return data;
        }
    }

}
