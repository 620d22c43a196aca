// Stand-in for EasyHttp's com.hjq.http (not served by any registry): see README.md.
package com.hjq.http;

import com.hjq.http.config.ILogStrategy;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.HttpHeaders;

import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * The global request configuration: the OkHttp client, the server, the handler that turns
 * responses into results, the interceptor, logging, retries and the headers every request sends.
 * Built with {@link #with(OkHttpClient)} and made current with {@link #into()}.
 */
public final class EasyConfig {

    private static volatile EasyConfig sConfig;

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    public static EasyConfig getInstance() {
        if (sConfig == null) {
            throw new IllegalStateException("EasyConfig.with(...).into() has not been called");
        }
        return sConfig;
    }

    private final OkHttpClient mClient;
    private final HttpHeaders mHeaders = new HttpHeaders();
    private IRequestServer mServer;
    private IRequestHandler mHandler;
    private IRequestInterceptor mInterceptor;
    private ILogStrategy mLogStrategy;
    private boolean mLogEnabled;
    private int mRetryCount;
    private long mRetryTime;

    private EasyConfig(OkHttpClient client) {
        mClient = client;
    }

    public EasyConfig setServer(IRequestServer server) {
        mServer = server;
        return this;
    }

    public EasyConfig setHandler(IRequestHandler handler) {
        mHandler = handler;
        return this;
    }

    public EasyConfig setInterceptor(IRequestInterceptor interceptor) {
        mInterceptor = interceptor;
        return this;
    }

    public EasyConfig setLogStrategy(ILogStrategy logStrategy) {
        mLogStrategy = logStrategy;
        return this;
    }

    public EasyConfig setLogEnabled(boolean logEnabled) {
        mLogEnabled = logEnabled;
        return this;
    }

    /** How many times a call that failed with an I/O error is tried again. */
    public EasyConfig setRetryCount(int retryCount) {
        mRetryCount = retryCount;
        return this;
    }

    /** Milliseconds to wait before each new try. */
    public EasyConfig setRetryTime(long retryTime) {
        mRetryTime = retryTime;
        return this;
    }

    /** Sets a header for every later request; a header of the same name is replaced. */
    public synchronized EasyConfig addHeader(String key, String value) {
        mHeaders.put(key, value);
        return this;
    }

    public void into() {
        sConfig = this;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public IRequestServer getServer() {
        return mServer;
    }

    public IRequestHandler getHandler() {
        return mHandler;
    }

    public IRequestInterceptor getInterceptor() {
        return mInterceptor;
    }

    public ILogStrategy getLogStrategy() {
        return mLogStrategy;
    }

    public boolean isLogEnabled() {
        return mLogEnabled;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public long getRetryTime() {
        return mRetryTime;
    }

    /** A copy of the global headers, for one request to send and its interceptor to change. */
    public synchronized HttpHeaders getHeaders() {
        HttpHeaders headers = new HttpHeaders();
        for (Map.Entry<String, String> header : mHeaders.getHeaders().entrySet()) {
            headers.put(header.getKey(), header.getValue());
        }
        return headers;
    }
}
