package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * Deletes the logged-in account, proved by the SMS code of type "cancellation".
 */
public class CancellationApi implements IRequestApi {

    private String code;

    public CancellationApi setCode(String code) {
        this.code = code;
        return this;
    }

    @Override
    public String getApi() {
        return "api/user/cancel";
    }

    public final static class DataBean {}

}
