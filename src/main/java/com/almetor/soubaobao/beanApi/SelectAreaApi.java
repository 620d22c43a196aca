/*
 * Requests "api/area_order/check" with eight values. Province, city and area each come as a name
 * string plus an int id, alongside a real_name and a mobile string. Every setter returns this so
 * the calls can be chained; unset strings stay null and unset ids stay 0.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

public class SelectAreaApi implements IRequestApi {

    private String area;

    public SelectAreaApi setArea(String area) {
        this.area = area;
        return this;
    }

    /**
     * Setter names are camel case, such as setAreaId, while the fields keep underscore names such
     * as area_id.
     */
    private int area_id;

    public SelectAreaApi setAreaId(int area_id) {
        this.area_id = area_id;
        return this;
    }

    private String city;

    public SelectAreaApi setCity(String city) {
        this.city = city;
        return this;
    }

    private int city_id;

    public SelectAreaApi setCityId(int city_id) {
        this.city_id = city_id;
        return this;
    }

    private String province;

    public SelectAreaApi setProvince(String province) {
        this.province = province;
        return this;
    }

    private int province_id;

    public SelectAreaApi setProvinceId(int province_id) {
        this.province_id = province_id;
        return this;
    }

    /**
     * real_name and mobile sit beside the place fields but are set independently of them.
     */
    private String real_name;

    public SelectAreaApi setRealName(String real_name) {
        this.real_name = real_name;
        return this;
    }

    private String mobile;

    public SelectAreaApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    @Override
    public String getApi() {
        return "api/area_order/check";
    }

    public final static class DataBean {}

}
