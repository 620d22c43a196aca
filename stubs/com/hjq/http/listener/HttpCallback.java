// Stand-in for EasyHttp's com.hjq.http (not served by any registry): see README.md.
package com.hjq.http.listener;

import okhttp3.Call;

/**
 * A listener that passes every event on to another listener (usually the screen, which shows and
 * hides its loading state and reports failures). Callers override the methods they handle.
 */
public class HttpCallback<T> implements OnHttpListener<T> {

    @SuppressWarnings("rawtypes")
    private final OnHttpListener mListener;

    @SuppressWarnings("rawtypes")
    public HttpCallback(OnHttpListener listener) {
        mListener = listener;
    }

    @Override
    public void onStart(Call call) {
        mListener.onStart(call);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSucceed(T result) {
        mListener.onSucceed(result);
    }

    @Override
    public void onFail(Exception e) {
        mListener.onFail(e);
    }

    @Override
    public void onEnd(Call call) {
        mListener.onEnd(call);
    }
}
