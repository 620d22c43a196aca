/*
 * Sets up local key-value storage with MMKV and builds the global EasyHttp configuration. The
 * configuration uses an OkHttp client with a custom DNS, a request handler, a per-request
 * timestamp header, retry settings and fixed global headers. The startup framework runs this task
 * on the main thread with no declared prerequisites, and the second task lists it as a dependency.
 */
package com.almetor.soubaobao.MultiDex;

import android.app.Application;

import com.aice.appstartfaster.task.AppStartTask;
import com.almetor.soubaobao.BasicInformation.Authority;
import com.almetor.soubaobao.EasyHttp.LogEStrategy;
import com.almetor.soubaobao.EasyHttp.OkHttpDns;
import com.almetor.soubaobao.EasyHttp.RequestHandler;
import com.almetor.soubaobao.EasyHttp.RequestServer;
import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;
import com.hjq.http.request.HttpRequest;
import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.List;

import okhttp3.OkHttpClient;

public class AppStartOptimizeFirstTask extends AppStartTask {
    private Application mApplication;// 上下文

    public AppStartOptimizeFirstTask(Application application) {
        mApplication = application;
    }

    @Override
    public void run() {
        // 框架初始化
        MMKV.initialize(mApplication);// 初始化mmap
        EasyConfig.with(new OkHttpClient.Builder()
                        .dns(new OkHttpDns())
                        .build())// 初始化Okhttp
                .setLogStrategy(new LogEStrategy())
                .setLogEnabled(false)// 设置是否打印接口请求日志
                .setServer(new RequestServer())// 设置服务器配置
                .setHandler(new RequestHandler(mApplication))// 设置请求回调处理类
                .setInterceptor(new IRequestInterceptor() {
                    @Override
                    public void interceptArguments(HttpRequest<?> httpRequest, HttpParams httpParams, HttpHeaders httpHeaders) {
                        // This runs for each request, so every call carries the time it was sent,
                        // formatted in the device's default locale and time zone. A new formatter
                        // is built each time, so no SimpleDateFormat instance is shared between
                        // threads.
                        httpHeaders.put("请求时间",
                                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
                    }
                })
                .setRetryCount(3)
                .setRetryTime(2 * 1000)
                .addHeader("Content-Type", "application/json; charset=UTF-8")// 添加全局请求头
                .addHeader("Form-type", "app")// 添加全局请求头
                .addHeader("Authori-zation", "Bearer " + Authority.token())// 添加全局请求头
                .into();// 框架初始化
    }

    @Override
    public List<Class<? extends AppStartTask>> getDependsTaskList() {
        // No dependency list is returned, so no task is declared to run before this one.
        return null;
    }

    @Override
    public boolean isRunOnMainThread() {
        return true;
    }
}
