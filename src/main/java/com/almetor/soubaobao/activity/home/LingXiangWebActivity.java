package com.almetor.soubaobao.activity.home;

import com.almetor.soubaobao.BasicInformation.Authority;

/**
 * The rights page of XmxyHomeActivity on the web: the shop's H5 page that the mini program shows
 * at "/pages/rights/index", with the user's phone and nickname.
 */
public class LingXiangWebActivity extends JumpJdWebViewActivity {

    @Override
    protected String getUrl() {
        // The same details the mini program path carries, joined the same way.
        return Authority.H5URL + "pages/rights/index?"
                + "mobile=" + Authority.phone()
                + "&uname=" + Authority.nickName();
    }
}
