/*
 * Requests "api/address/default/set" with one int id, set through a chainable setter; if never
 * set, id stays 0. The reply type declares no fields.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

public class SetDefaultApi implements IRequestApi  {

    private int id;

    public SetDefaultApi setId(int id) {
        this.id = id;
        return this;
    }


    @Override
    public String getApi() {
        return "api/address/default/set";
    }

    public final static class DataBean {

    }

}
