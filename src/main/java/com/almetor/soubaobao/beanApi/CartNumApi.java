package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * Changes the quantity of a cart row. The answer is read as the whole envelope.
 */
public class CartNumApi implements IRequestApi {

    private int id;

    public CartNumApi setId(int id) {
        this.id = id;
        return this;
    }

    private int number;

    public CartNumApi setNumber(int number) {
        this.number = number;
        return this;
    }

    @Override
    public String getApi() {
        return "api/cart/num";
    }

    /**
     * The whole answer, not only its data: CartDelApi is answered with it too.
     */
    public final static class DataBean {

        private int status;
        private String msg;

        public int getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }
    }

}
