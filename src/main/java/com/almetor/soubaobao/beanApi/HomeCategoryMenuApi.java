/*
 * Requests "api/v2/getCategoryChild" with one int id, set through a chainable setter; the reply
 * type declares no fields.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

public class HomeCategoryMenuApi implements IRequestApi {

   private int id;

    public HomeCategoryMenuApi setId(int id) {
        this.id = id;
        return this;
    }

    @Override
    public String getApi() {
        return "api/v2/getCategoryChild";
    }

    public final static class DataBean {}

}
