/*
 * Describes a paged message request: page and limit are set by chained setters and go with
 * "api/message/list", and each answered DataBean is one message.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * The user's messages, one page at a time.
 */
public class HomeMessageListApi implements IRequestApi {

    private int page;

    public HomeMessageListApi setPage(int page) {
        this.page = page;
        return this;
    }

    private int limit;

    public HomeMessageListApi setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    @Override
    public String getApi() {
        return "api/message/list";
    }

    public final static class DataBean {

        private int id;
        private String title;
        private String content;
        /** Unix time in seconds. */
        private long send_time;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        /**
         * Seconds, not milliseconds: multiply by 1000 before handing it to java.util.Date, e.g.
         * 1,000,000,000 becomes 1,000,000,000,000.
         */
        public long getSend_time() {
            return send_time;
        }
    }

}
