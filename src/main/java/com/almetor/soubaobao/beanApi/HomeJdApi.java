/*
 * Requests "api/jd/pageActivity" with one int type, set through a setter that returns this so it
 * can be chained; the reply holds two strings.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

public class HomeJdApi implements IRequestApi {

    /**
     * The field is a primitive int, so if setType is never called it stays 0.
     */
    private int type;

    public HomeJdApi setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "api/jd/pageActivity";
    }

    public static class DataBean {

        /**
         * link and link_content are separate strings, each with its own plain getter and setter.
         */
        private String link;
        private String link_content;

        public String getLink_content() {
            return link_content;
        }

        public void setLink_content(String link_content) {
            this.link_content = link_content;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }

}
