package com.almetor.soubaobao.EasyHttp;

import android.util.Log;

import com.hjq.http.config.ILogStrategy;

/** Writes the request log to logcat at error level, under the tag "EasyHttp". */
public class LogEStrategy implements ILogStrategy {

    private static final String TAG = "EasyHttp";

    @Override
    public void printLog(String log) {
        Log.e(TAG, log);
    }

    @Override
    public void printThrowable(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
