package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * Puts a product into the cart; the cart list (CartApi) then holds it.
 */
public class AddCartApi implements IRequestApi {

    private String productId;

    public AddCartApi setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    /** How many to add. */
    private int cartNum;

    public AddCartApi setCartNum(int cartNum) {
        this.cartNum = cartNum;
        return this;
    }

    @Override
    public String getApi() {
        return "api/cart/add";
    }

    public final static class DataBean {

    }

}
