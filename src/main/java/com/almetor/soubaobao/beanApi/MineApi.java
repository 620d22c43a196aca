package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * The logged-in user's profile. No parameters: the user is the one the token belongs to.
 */
public class MineApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api/user";
    }

    public final static class DataBean {

        private int uid;
        private String nickname;
        private String avatar;
        private String phone;
        private int spread_uid;
        private int level;
        /** 1 shows the earnings entry on the Mine tab. */
        private int is_income_show;
        /** 0 until the real-name verification is done. */
        private int is_verify;
        /** Withdrawal fee in percent. */
        private String extractFee;
        /** Withdrawal account types: "0" bank card, "1" weixin, "2" alipay. */
        private List<String> extract_type;

        public int getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getPhone() {
            return phone;
        }

        public int getSpread_uid() {
            return spread_uid;
        }

        public int getLevel() {
            return level;
        }

        public int getIs_income_show() {
            return is_income_show;
        }

        public int getIs_verify() {
            return is_verify;
        }

        public String getExtractFee() {
            return extractFee;
        }

        public List<String> getExtract_type() {
            return extract_type;
        }
    }

}
