/*
 * Once the user has agreed, this task starts the SDKs and UI defaults the app needs: image
 * loading, swipe-back, title bar style, toasts, refresh header and footer, image preview and map
 * privacy flags. It also registers a listener that shows a toast when the network drops, and it
 * installs a Cockroach exception handler that logs uncaught errors on the main thread. It declares
 * the first task as a dependency, so it starts only after MMKV and the HTTP client are configured.
 * It runs off the main thread.
 */
package com.almetor.soubaobao.MultiDex;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;

import com.aice.appstartfaster.task.AppStartTask;
import com.amap.api.maps.MapsInitializer;
import com.almetor.soubaobao.BasicInformation.Authority;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.other.ActivityManager;
import com.almetor.soubaobao.other.TitleBarStyle;
import com.almetor.soubaobao.other.ToastLogInterceptor;
import com.almetor.soubaobao.other.ToastStyle;
import com.almetor.soubaobao.smartRefresh.SumaiLRefreshFooter;
import com.almetor.soubaobao.smartRefresh.SumaiLRefreshHeader;
import com.almetor.soubaobao.utils.DisPlayUtils;
import com.almetor.soubaobao.utils.GlideUtil;
import com.almetor.soubaobao.utils.LUtil;
import com.almetor.soubaobao.utils.TestImageLoader;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.hjq.bar.TitleBar;
import com.hjq.toast.ToastUtils;
import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.login.KeplerApiManager;
import com.lorretra.sdk_mrd2019.Lorretra;
import com.previewlibrary.ZoomMediaLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.impl.RefreshFooterWrapper;
import com.scwang.smartrefresh.layout.impl.RefreshHeaderWrapper;
import com.wanjian.cockroach.Cockroach;

import java.util.ArrayList;
import java.util.List;

public class AppStartOptimizeSecondTask extends AppStartTask {
    private Application mApplication;

    public AppStartOptimizeSecondTask(Application application) {
        mApplication = application;
    }

    @Override
    public void run() {
        // Without consent the method returns before any SDK call. In that case none of the
        // services below, the network listener or the crash handler are set up for this launch.
        if (!Authority.isAgree()) return;
        // 京东多合一 初始化
        KeplerApiManager.asyncInitSdk(mApplication, "YOUR_KEPLER_APP_KEY", "YOUR_KEPLER_APP_SECRET",
                null, null, new AsyncInitListener() {
                    @Override
                    public void onSuccess() {
                        LUtil.e("kepler", "Kepler asyncInitSdk onSuccess ");
                    }

                    @Override
                    public void onFailure() {
                        LUtil.e("kepler", "Kepler asyncInitSdk 授权失败，请检查lib 工程资源引用；包名,签名证书是否和注册一致");
                    }
                }
        );
        // 初始化 Fresco
        Fresco.initialize(mApplication);
        // 初始化 Lorretra
        Lorretra.init(mApplication);
        // 滑动返回 工具类
        BGASwipeBackHelper.init(mApplication, null);
        // 初始化 TitleBar 样式
        TitleBar.setDefaultStyle(new TitleBarStyle());
        // 初始化 DisPlayUtils
        DisPlayUtils.init(mApplication);
        // 初始化 GlideUtil
        GlideUtil.init(mApplication);
        // 高德地图显示隐私政策同意对话框弹框   不可省略
        MapsInitializer.updatePrivacyShow(mApplication, true, true);
        // Both privacy flags are passed as true, which tells the map SDK that the privacy dialog
        // was shown and accepted. The consent check at the top of run() is what gates reaching
        // this point.
        MapsInitializer.updatePrivacyAgree(mApplication, true);
        // 初始化 ToastUtils
        ToastUtils.init(mApplication, new ToastStyle());
        // 设置调试模式
        ToastUtils.setInterceptor(new ToastLogInterceptor());
        // 获取Application对象
        ActivityManager.getInstance().init(mApplication);
        // 监听网络状态
        registerDefaultNetworkCallback(mApplication);
        // 设置全局的 Header 创建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(
                (context, layout) -> new RefreshHeaderWrapper(new SumaiLRefreshHeader(context)));
        // 设置全局的 Footer 创建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(
                (context, layout) -> new RefreshFooterWrapper(new SumaiLRefreshFooter(context)));
        // 图片查看器
        ZoomMediaLoader.getInstance().init(new TestImageLoader());
        // 程序有不可抗拒问题出现使，进行挽救
        Cockroach.install(new Cockroach.ExceptionHandler() {
            @Override// 本次程序有不可抗拒问题出现
            public void handlerException(final Thread thread, final Throwable throwable) {
                // The exception arrives on whichever thread failed. Posting to the main looper
                // moves the logging onto the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Any error thrown while logging is swallowed, so the handler itself
                        // cannot raise a new exception.
                        try {
                            Log.e("AndroidRuntime--崩溃 闪退", "--->CockroachException:" + thread + "<---", throwable);
                        } catch (Throwable e) { }
                    }
                });
            }
        });
    }

    @Override
    public List<Class<? extends AppStartTask>> getDependsTaskList() {
        List<Class<? extends AppStartTask>> dependsList = new ArrayList<>();
        // This ties the task to AppStartOptimizeFirstTask, so it is scheduled only after the first
        // task has run.
        dependsList.add(AppStartOptimizeFirstTask.class);
        return dependsList;
    }

    @Override
    public boolean isRunOnMainThread() {
        // This task runs on a background thread, unlike the first task, which runs on the main
        // thread.
        return false;
    }

    /**
     * 网络状态监听
     */
    private void registerDefaultNetworkCallback(Application application) {
        ConnectivityManager connectivityManager = ContextCompat.getSystemService(application, ConnectivityManager.class);
        // registerDefaultNetworkCallback exists only from API 24 (N). Below that level, or if the
        // service is unavailable, no listener is registered and loss of network is not reported.
        if (connectivityManager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return;
        connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {// 网络断开监听
            @Override
            public void onLost(Network network) {
                // This is called each time the default network is lost. The toast appears only
                // when the top activity exposes a lifecycle that is RESUMED, so nothing is shown
                // while the app is in the background.
                Activity activity = ActivityManager.getInstance().getTopActivity();
                if (!(activity instanceof LifecycleOwner)) {
                    return; //如果当前栈顶的 Activity 不是 LifecycleOwner 类型，则不进行弹窗
                }
                // 只有 Activity 处于前台状态下才允许弹窗
                if (((LifecycleOwner) activity).getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
                    return;
                }
                //当前的网络处于没有连接的状态
                ToastUtils.show(R.string.common_network_error);
            }
        });
    }
}
