/*
 * Holds a destination's latitude and longitude as text, with plain getters and setters and no
 * parsing or checks.
 */
package com.almetor.soubaobao.utils;

/**
 * desc   : 目的地坐标（经纬度文本）
 */
public class HisLocationVo {

    /** 纬度 */
    private String lat;
    /** 经度 */
    private String lon;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }
}
