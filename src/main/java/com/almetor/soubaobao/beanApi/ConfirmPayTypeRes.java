package com.almetor.soubaobao.beanApi;

/**
 * One pay method offered on the confirm-order screens: its name and icon resource.
 */
public class ConfirmPayTypeRes {

    private String name;
    private int icon;

    public ConfirmPayTypeRes(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

}
