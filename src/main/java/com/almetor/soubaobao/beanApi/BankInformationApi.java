/*
 * Loads what the withdrawal screen needs before the user submits. The request has no fields.
 * DataBean carries the verified name and card in AreaVerifyBean, the amounts as Strings and the
 * bank names to pick from.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * What the withdrawal form needs: the verified holder and card, the limits and the banks offered.
 */
public class BankInformationApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/extract/bank";
    }

    public final static class DataBean {

        private AreaVerifyBean area_verify;
        /**
         * Kept as a String, like the other amounts here, so any arithmetic needs parsing first.
         */
        private String minPrice;
        private String commissionCount;
        private String broken_commission;
        /**
         * Bank names offered for the card, one entry per bank.
         */
        private List<String> extractBank;

        public AreaVerifyBean getArea_verify() {
            return area_verify;
        }

        public String getMinPrice() {
            return minPrice;
        }

        public String getCommissionCount() {
            return commissionCount;
        }

        public String getBroken_commission() {
            return broken_commission;
        }

        public List<String> getExtractBank() {
            return extractBank;
        }

        public static class AreaVerifyBean {

            private String real_name;
            private String bank_code;

            public String getReal_name() {
                return real_name;
            }

            public String getBank_code() {
                return bank_code;
            }
        }
    }

}
