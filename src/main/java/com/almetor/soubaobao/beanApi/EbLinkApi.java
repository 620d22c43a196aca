package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * The buying link of a goods item of an e-commerce source.
 */
public class EbLinkApi implements IRequestApi {

    private String source;

    public EbLinkApi setSource(String source) {
        this.source = source;
        return this;
    }

    private String goodsId;

    public EbLinkApi setGoodsId(String goodsId) {
        this.goodsId = goodsId;
        return this;
    }

    @Override
    public String getApi() {
        return "api/eb/link";
    }

    public final static class DataBean {

        private String url;
        /** The link for the source's own app. */
        private String click_url;

        public String getUrl() {
            return url;
        }

        public String getClick_url() {
            return click_url;
        }
    }

}
