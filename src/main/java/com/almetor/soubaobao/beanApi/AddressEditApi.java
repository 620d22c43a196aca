/*
 * Requests one saved address by its id so an edit screen can be filled in. The caller sets the id
 * with the chained setter, and the request library sends it to the path from getApi. DataBean
 * holds the address fields from the answer; it has only getters.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * One address, for editing.
 */
public class AddressEditApi implements IRequestApi {

    /**
     * Id of the address to fetch. It stays 0 until setAddressId is called.
     */
    private int addressId;

    public AddressEditApi setAddressId(int addressId) {
        this.addressId = addressId;
        return this;
    }

    @Override
    public String getApi() {
        return "api/address/detail";
    }

    public final static class DataBean {

        private String real_name;
        private String phone;
        private String province;
        private String city;
        private String district;
        private String detail;
        private int city_id;
        /** 1 for the default address. */
        private int is_default;

        public String getReal_name() {
            return real_name;
        }

        public String getPhone() {
            return phone;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getDetail() {
            return detail;
        }

        public int getCity_id() {
            return city_id;
        }

        public int getIs_default() {
            return is_default;
        }
    }

}
