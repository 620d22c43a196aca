// Stand-in for EasyHttp's com.hjq.http (not served by any registry): see README.md.
package com.hjq.http.config;

/**
 * A request's description: the path, relative to the server's host, that it is sent to. Its
 * fields, but for those marked {@link com.hjq.http.annotation.HttpIgnore}, are its parameters.
 */
public interface IRequestApi {

    String getApi();
}
