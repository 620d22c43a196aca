package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * The notice shown before a phone bill recharge.
 */
public class NeedAttentionPhoneApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/recharge/phone/notice";
    }

    public final static class DataBean {

        private String msg;

        public String getMsg() {
            return msg;
        }
    }

}
