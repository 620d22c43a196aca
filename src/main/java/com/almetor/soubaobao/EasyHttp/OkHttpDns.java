/*
 * Passes every host lookup straight to OkHttp's system resolver, so both the addresses and any
 * UnknownHostException come from the platform.
 */
package com.almetor.soubaobao.EasyHttp;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/** Resolves host names with the system resolver. */
public class OkHttpDns implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return Dns.SYSTEM.lookup(hostname);
    }
}
