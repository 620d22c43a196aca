/*
 * Hosts an in-app web page whose URL arrives as the "url" extra, with a progress bar, a status
 * layout and pull-to-refresh around a BrowserView. A launch goes start, then LogAspect around
 * advice, StartAroundClosure.run, startWithCheck, checkNetThenStart and finally startActivityBody,
 * so each launch is logged and blocked with a toast when no network is connected. Refresh, and the
 * retry on a load error, go reload, then checkNetThenReload, then reloadBrowser, under the same
 * network test. Join points are built once in the static initializer, and annotations are looked
 * up reflectively on first use and then cached in static fields.
 */
package com.almetor.soubaobao.activity.home;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.almetor.soubaobao.R;
import com.almetor.soubaobao.aop.CheckNet;
import com.almetor.soubaobao.aop.CheckNetAspect;
import com.almetor.soubaobao.aop.Log;
import com.almetor.soubaobao.aop.LogAspect;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.other.ActivityManager;
import com.almetor.soubaobao.statu.StatusAction;
import com.almetor.soubaobao.statu.StatusLayout;
import com.almetor.soubaobao.view.BrowserView;
import com.hjq.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * H5 页面浏览
 */
public class EbWebViewActivity extends AppActivity
        implements StatusAction, OnRefreshListener {

    /**
     * Extra key written by startActivityBody and read back in initData; both sides must use this
     * constant.
     */
    private static final String INTENT_KEY_IN_URL = "url";

    private ProgressBar mProgressBar;
    private StatusLayout mStatusLayout;
    private SmartRefreshLayout mRefreshLayout;

    private BrowserView mBrowserView;

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_eb_web_view;
    }

    @Override
    protected void initView() {
        mProgressBar = findViewById(R.id.pb_browser_progress);
        mStatusLayout = findViewById(R.id.hl_browser_hint);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mBrowserView = findViewById(R.id.wv_browser_view);
        mBrowserView.setLifecycleOwner(this);

        // This activity is the refresh listener, so a pull runs onRefresh, which goes through the
        // network check in reload.
        mRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * 启动浏览器
     */
    @CheckNet
    @Log
    public static void start(Context context, String url) {
        try {
            // Captures the call's arguments in a join point; startJoinPoint must already have been
            // set by the static initializer.
            JoinPoint joinPoint = Factory.makeJP(startJoinPoint, null, null, context, url);
            LogAspect aspect = LogAspect.aspectOf();
            // Packs arguments and join point in the order StartAroundClosure.run unpacks them:
            // context at 0, url at 1, join point at 2.
            Object[] state = {context, url, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new StartAroundClosure(state).linkClosureAndJoinPoint(65536);
            // The Log annotation on start is fetched by reflection once and cached in a static
            // field; later calls reuse it.
            Annotation annotation = startLogAnnotation;
            if (annotation == null) {
                annotation = EbWebViewActivity.class.getDeclaredMethod("start", Context.class, String.class)
                        .getAnnotation(Log.class);
                startLogAnnotation = annotation;
            }
            // The around advice decides whether to proceed; proceeding runs the closure, which
            // carries on to the network check and the launch.
            aspect.aroundJoinPoint(proceedingJoinPoint, (Log) annotation);
        } catch (Throwable throwable) {
            // Any throwable, checked or not, propagates from start as it was thrown.
            throw rethrow(throwable);
        }
    }

    private static final void startActivityBody(Context context, String url, JoinPoint joinPoint) {
        // An empty or null URL ends silently without starting anything, even though the network
        // check has already passed.
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(context, EbWebViewActivity.class);
        intent.putExtra(INTENT_KEY_IN_URL, url);
        // A non-Activity context such as the application has no task to start into, so NEW_TASK is
        // required or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        // 显示加载对话框
        showLoading();

        // 加载前端页面
        mBrowserView.setBrowserViewClient(new AppBrowserViewClient());
        mBrowserView.setBrowserChromeClient(new AppBrowserChromeClient(mBrowserView));
        // The loading state set above stays until onPageFinished calls showComplete or
        // onReceivedError shows the error view.
        mBrowserView.loadUrl(getString(INTENT_KEY_IN_URL));
    }

    private static Annotation startLogAnnotation;
    private static JoinPoint.StaticPart startJoinPoint = null;
    private static Annotation startCheckNetAnnotation;

    private static void initJoinPoints() {
        Factory factory = new Factory("EbWebViewActivity.java", EbWebViewActivity.class);
        startJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "start", "com.almetor.soubaobao.activity.home.EbWebViewActivity", "android.content.Context:java.lang.String", "context:url", "", "void"), 100);
        reloadJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "reload", "com.almetor.soubaobao.activity.home.EbWebViewActivity", "", "", "", "void"), 140);
    }

    private static Annotation reloadCheckNetAnnotation;
    private static JoinPoint.StaticPart reloadJoinPoint = null;

    // 在切点字段声明之后初始化
    static {
        // Running here, after the "= null" initializers of startJoinPoint and reloadJoinPoint,
        // keeps those initializers from wiping what this call sets, because static initializers
        // run in textual order.
        initJoinPoints();
    }

    @CheckNet
    private void reload() {
        try {
            // Builds the join point for reload with this activity as both this and target, and no
            // arguments.
            JoinPoint joinPoint = Factory.makeJP(reloadJoinPoint, this, this);
            CheckNetAspect aspect = CheckNetAspect.aspectOf();
            // The cast relies on AspectJ's runtime join point also implementing
            // ProceedingJoinPoint.
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = reloadCheckNetAnnotation;
            if (annotation == null) {
                annotation = EbWebViewActivity.class.getDeclaredMethod("reload").getAnnotation(CheckNet.class);
                reloadCheckNetAnnotation = annotation;
            }
            checkNetThenReload(this, joinPoint, aspect, proceedingJoinPoint, (CheckNet) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 刷新页面
     */
    private static final void reloadBrowser(EbWebViewActivity activity, JoinPoint joinPoint) {
        // Reloading re-requests the current page; the resulting onPageStarted and onPageFinished
        // callbacks show and hide the progress bar and end the refresh spinner.
        activity.mBrowserView.reload();
    }

    private static final void checkNetThenReload(EbWebViewActivity activity, JoinPoint joinPoint, CheckNetAspect aspect, ProceedingJoinPoint proceedingJoinPoint, CheckNet checkNet) {
        // With no application or no connectivity service the check is skipped and the reload goes
        // ahead, so only a known-disconnected state blocks it.
        Application application = ActivityManager.getInstance().getApplication();
        if (application != null) {
            ConnectivityManager connectivityManager = ContextCompat.getSystemService(application, ConnectivityManager.class);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // No active network, or one not connected, shows a toast and stops without
                // reloading; a pull-to-refresh spinner is closed, since no page will finish.
                if (networkInfo == null || !networkInfo.isConnected()) {
                    ToastUtils.show(R.string.common_network_hint);
                    activity.mRefreshLayout.finishRefresh();
                    return;
                }
            }
        }
        reloadBrowser(activity, proceedingJoinPoint);
    }

    /**
     * Reached from StartAroundClosure.run once the log advice proceeds; the join point it receives
     * is the one built in start.
     */
    static final void startWithCheck(Context context, String url, JoinPoint joinPoint) {
        try {
            CheckNetAspect aspect = CheckNetAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = startCheckNetAnnotation;
            if (annotation == null) {
                annotation = EbWebViewActivity.class.getDeclaredMethod("start", Context.class, String.class)
                        .getAnnotation(CheckNet.class);
                startCheckNetAnnotation = annotation;
            }
            checkNetThenStart(context, url, joinPoint, aspect, proceedingJoinPoint, (CheckNet) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static final void checkNetThenStart(Context context, String url, JoinPoint joinPoint, CheckNetAspect aspect, ProceedingJoinPoint proceedingJoinPoint, CheckNet checkNet) {
        // Same network test as checkNetThenReload, but on failure there is no refresh spinner to
        // close, so it only shows the toast.
        Application application = ActivityManager.getInstance().getApplication();
        if (application != null) {
            ConnectivityManager connectivityManager = ContextCompat.getSystemService(application, ConnectivityManager.class);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo == null || !networkInfo.isConnected()) {
                    ToastUtils.show(R.string.common_network_hint);
                    return;
                }
            }
        }
        startActivityBody(context, url, proceedingJoinPoint);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Does not end the refresh itself; the spinner is closed by onPageFinished, or by
        // checkNetThenReload when offline.
        reload();
    }

    @Override
    public void onLeftClick(View view) {
        // When history exists but the current entry is index 0, the activity closes instead of
        // going back; otherwise it steps back one page.
        if (mBrowserView.canGoBack()) {
            if (mBrowserView.copyBackForwardList().getCurrentIndex() == 0) {
                finish();
            } else {
                mBrowserView.goBack();
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击返回键的时候判断是否能够返回
            if (mBrowserView.canGoBack()) {// 跳转到上一个页面并且不结束当前页面
                mBrowserView.goBack();
                return true;
            }
        }
        // With no history to go back through, or for any other key, default handling applies,
        // which for back closes the activity.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 浏览器视图客户端
     */
    private class AppBrowserViewClient extends BrowserView.BrowserViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The error view is shown through post, and its retry action calls reload, so a retry
            // also passes the network check.
            post(() -> showError(v -> reload()));
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // A finished page hides the progress bar, ends any pull-to-refresh and replaces the
            // loading state with the content view.
            mProgressBar.setVisibility(View.GONE);
            mRefreshLayout.finishRefresh();
            showComplete();
        }
    }

    /**
     * 浏览器视图辅助类
     */
    private class AppBrowserChromeClient extends BrowserView.BrowserChromeClient {

        private AppBrowserChromeClient(BrowserView view) {
            super(view);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A null title leaves the current title unchanged.
            if (title == null) {
                return;
            }
            setTitle(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // WebView reports progress from 0 to 100, which matches the ProgressBar's default
            // maximum.
            mProgressBar.setProgress(newProgress);
        }
    }

    private static boolean isAppInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed;
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not found,
            // which becomes false; a normal return means installed.
            packageManager.getApplicationInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            installed = false;
        }
        return installed;
    }

    // 原样抛出异常，无需声明受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at call sites, so callers need no throws clause; the
        // RuntimeException return type lets them write "throw rethrow(...)", so the compiler sees
        // the path end, though this method never returns.
        throw (T) thrown;
    }

}
