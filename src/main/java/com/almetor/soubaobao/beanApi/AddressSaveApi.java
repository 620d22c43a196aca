package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * Adds an address (id 0) or changes one. The caller sends the address as a JSON body:
 * detail, id, default, phone, real_name and address {province, city, district, city_id}.
 * The answer is an AddressApi.DataBean.
 */
public class AddressSaveApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/address/edit";
    }

}
