// Stand-in for EasyHttp's com.hjq.http (not served by any registry): see README.md.
package com.hjq.http.listener;

import okhttp3.Call;

/**
 * Told about a request, always on the main thread: onStart, then onSucceed or onFail, then onEnd.
 * The type argument is the type the response is turned into.
 */
public interface OnHttpListener<T> {

    default void onStart(Call call) {
    }

    void onSucceed(T result);

    void onFail(Exception e);

    default void onEnd(Call call) {
    }
}
