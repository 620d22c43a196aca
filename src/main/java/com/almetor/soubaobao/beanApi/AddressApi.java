/*
 * Describes the request for one page of the user's delivery addresses at api/address/list. The
 * chained setters fill page and limit, and each DataBean holds one address with its id, receiver
 * name, phone, province, city, district, detail line and default flag.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

/**
 * The user's delivery addresses; AddressSaveApi answers with one of them.
 */
public class AddressApi implements IRequestApi {

    /**
     * Page of addresses to return.
     */
    private int page;

    /**
     * Each setter returns this, so page and limit can be set in one chain.
     */
    public AddressApi setPage(int page) {
        this.page = page;
        return this;
    }

    /**
     * Number of addresses per page.
     */
    private int limit;

    public AddressApi setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    @Override
    public String getApi() {
        return "api/address/list";
    }

    public final static class DataBean {

        private int id;
        private String real_name;
        private String phone;
        private String province;
        private String city;
        private String district;
        private String detail;
        /** 1 for the default address. */
        private int is_default;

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

        public int getIs_default() {
            return is_default;
        }
    }

}
