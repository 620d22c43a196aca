package com.almetor.soubaobao.EasyHttp;

import com.hjq.http.config.IRequestServer;

/**
 * The shop backend. Its host is the Java system property "soubaobao.host", read on each request
 * (so a test or the start host can point the app at another server); by default it is the shop's
 * web host, which serves both the "api/..." paths and the H5 pages (WechatPayApi's path).
 */
public class RequestServer implements IRequestServer {

    @Override
    public String getHost() {
        return System.getProperty("soubaobao.host", "https://mobile.shop.example/");
    }
}
