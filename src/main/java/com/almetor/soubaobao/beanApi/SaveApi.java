/*
 * Requests "api/user/edit" with three strings: avatar, nickname and phone. Each is set through a
 * setter that returns this, and any setter not called leaves its field null. The reply type
 * declares no fields.
 */
package com.almetor.soubaobao.beanApi;

import com.hjq.http.config.IRequestApi;

public class SaveApi implements IRequestApi {

    private String avatar;

    public SaveApi setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    private String nickname;

    public SaveApi setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    private String phone;

    public SaveApi setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    @Override
    public String getApi() {
        return "api/user/edit";
    }

    public final static class DataBean {}

}
