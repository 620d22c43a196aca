package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * Removes a cart row. The answer is a CartNumApi.DataBean.
 */
public class CartDelApi implements IRequestApi {

    private int ids;

    public CartDelApi setIds(int ids) {
        this.ids = ids;
        return this;
    }

    @Override
    public String getApi() {
        return "api/cart/del";
    }

}
