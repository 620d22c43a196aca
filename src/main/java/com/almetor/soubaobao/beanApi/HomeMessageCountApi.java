package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * The number of unread messages, for the badge.
 */
public class HomeMessageCountApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/message/count";
    }

    public final static class DataBean {

        private int count;

        public int getCount() {
            return count;
        }
    }

}
