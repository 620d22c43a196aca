package com.almetor.soubaobao;

import android.app.Application;

import com.aice.appstartfaster.dispatcher.AppStartTaskDispatcher;
import com.almetor.soubaobao.MultiDex.AppStartOptimizeFirstTask;
import com.almetor.soubaobao.MultiDex.AppStartOptimizeSecondTask;

/**
 * The application: prepares MMKV and EasyHttp on the main thread (AppStartOptimizeFirstTask), then
 * the SDKs in the background once that is done (AppStartOptimizeSecondTask, which does nothing
 * until the user has agreed).
 */
public class AppApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppStartTaskDispatcher.getInstance()
                .setContext(this)
                .addAppStartTask(new AppStartOptimizeFirstTask(this))
                .addAppStartTask(new AppStartOptimizeSecondTask(this))
                .start()
                .await();
    }
}
