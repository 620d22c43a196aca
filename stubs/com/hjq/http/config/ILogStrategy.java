// Stand-in for EasyHttp's com.hjq.http (not served by any registry): see README.md.
package com.hjq.http.config;

/** Where request logs go when logging is enabled. */
public interface ILogStrategy {

    void printLog(String log);

    void printThrowable(Throwable throwable);
}
