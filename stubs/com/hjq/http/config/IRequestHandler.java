// Stand-in for EasyHttp's com.hjq.http (not served by any registry): see README.md.
package com.hjq.http.config;

import com.hjq.http.request.HttpRequest;

import java.lang.reflect.Type;

import okhttp3.Response;

/** Turns a response into the listener's result, and a failure into the exception it is told. */
public interface IRequestHandler {

    /**
     * Returns the response as an object of the type the listener declares. An exception thrown
     * here reaches the listener's onFail through {@link #requestFail}.
     */
    Object requestSucceed(HttpRequest<?> httpRequest, Response response, Type type) throws Exception;

    /** Returns the exception the listener's onFail receives for a failed request. */
    Exception requestFail(HttpRequest<?> httpRequest, Exception e);
}
