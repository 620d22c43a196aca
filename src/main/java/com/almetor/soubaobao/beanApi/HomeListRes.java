/*
 * Holds one list row's image, title, price and old price. The constructor fills all four at once,
 * and the getters and setters then read or replace each value without conversion.
 */
package com.almetor.soubaobao.beanApi;

public class HomeListRes {

    /**
     * These three fields are public, so callers can read them directly as well as through the
     * getters.
     */
    public String mainIv;
    public String title;
    public String price;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public HomeListRes(String mainIv, String title, String price, String old_price) {
        this.mainIv = mainIv;
        this.title = title;
        this.price = price;
        this.old_price = old_price;
    }

    private String old_price;

    public String getMainIv() {
        return mainIv;
    }

    public void setMainIv(String mainIv) {
        this.mainIv = mainIv;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOld_price() {
        return old_price;
    }

    public void setOld_price(String old_price) {
        this.old_price = old_price;
    }

}
