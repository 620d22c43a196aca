/*
 * Fetches the electricity recharge notice from api/recharge/electricity/notice with no parameters.
 * DataBean's msg is the notice text.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * The notice shown before an electricity recharge.
 */
public class NeedAttentionApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/recharge/electricity/notice";
    }

    public final static class DataBean {

        private String msg;

        public String getMsg() {
            return msg;
        }
    }

}
