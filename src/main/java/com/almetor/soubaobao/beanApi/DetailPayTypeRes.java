/*
 * A plain value built once from its four fields and read through getters, with no setters. The
 * Parcelable part writes and reads name, icon, describe and payType in a fixed order, so the
 * object can travel in a fragment's arguments and come back with the same values.
 */
package com.almetor.soubaobao.beanApi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One pay method offered for an unpaid order: name, icon resource, description and the pay type
 * sent to the server ("alipay" or "weixin"). Parcelable, as it travels in a fragment's arguments.
 */
public class DetailPayTypeRes implements Parcelable {

    private String name;
    /**
     * Drawable resource id, meaningful only inside the app that defined it.
     */
    private int icon;
    private String describe;
    private String payType;

    public DetailPayTypeRes(String name, int icon, String describe, String payType) {
        this.name = name;
        this.icon = icon;
        this.describe = describe;
        this.payType = payType;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public String getDescribe() {
        return describe;
    }

    public String getPayType() {
        return payType;
    }

    /**
     * Must read in the order writeToParcel writes: string, int, string, string. A mismatch shifts
     * every later value.
     */
    protected DetailPayTypeRes(Parcel in) {
        name = in.readString();
        icon = in.readInt();
        describe = in.readString();
        payType = in.readString();
    }

    public static final Creator<DetailPayTypeRes> CREATOR = new Creator<DetailPayTypeRes>() {
        @Override
        public DetailPayTypeRes createFromParcel(Parcel in) {
            return new DetailPayTypeRes(in);
        }

        @Override
        public DetailPayTypeRes[] newArray(int size) {
            return new DetailPayTypeRes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(icon);
        dest.writeString(describe);
        dest.writeString(payType);
    }

}
