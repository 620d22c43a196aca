package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * Puts a recharge product into the cart. The caller sends a JSON body: cartNum, new, productId,
 * uniqueId, virtual_type.
 */
public class ElectricityAddApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/cart/add";
    }

    public final static class DataBean {

        private String cartId;

        public String getCartId() {
            return cartId;
        }
    }

}
