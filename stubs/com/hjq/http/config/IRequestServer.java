// Stand-in for EasyHttp's com.hjq.http (not served by any registry): see README.md.
package com.hjq.http.config;

/** The server requests go to. */
public interface IRequestServer {

    /** The base URL, ending in "/", that each {@link IRequestApi#getApi()} is appended to. */
    String getHost();
}
