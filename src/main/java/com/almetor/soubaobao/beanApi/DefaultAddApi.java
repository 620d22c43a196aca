/*
 * Fetches the default address with no request fields. The fields match ConfirmApi's
 * AddressInfoBean, and id is the value CreteOrderApi.setAddressId takes. Callers must handle null
 * data before reading any getter.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * The user's default address; data is null when there is none.
 */
public class DefaultAddApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/address/default";
    }

    public final static class DataBean {

        private int id;
        private String real_name;
        private String phone;
        /**
         * Province, city and district come as separate names.
         */
        private String province;
        private String city;
        private String district;
        private String detail;

        public int getId() {
            return id;
        }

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
    }

}
