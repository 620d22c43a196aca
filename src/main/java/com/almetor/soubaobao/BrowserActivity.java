/*
 * Shows one web page in a BrowserView, taking its address from the "url" extra that start puts
 * into the launch Intent. A call to start first goes through LogAspect's around advice. Its
 * closure then runs startWithCheck, which checks for a connected network before startImpl launches
 * the activity. reload passes the same connectivity check before asking the view to reload. The
 * view client drives the progress bar and the StatusLayout states (loading, complete, error with a
 * retry that calls reload) and decides which URLs the WebView loads itself and which go to other
 * apps. Back presses and the left title button step back through page history before closing.
 */
package com.almetor.soubaobao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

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

import java.lang.annotation.Annotation;
import java.net.URISyntaxException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class BrowserActivity extends AppActivity implements StatusAction {

    /**
     * Extra key under which startImpl stores the page address and initData reads it back.
     */
    private static final String INTENT_KEY_IN_URL = "url";
    /**
     * Annotation objects found by reflection on first use and kept, so later calls skip
     * getDeclaredMethod. If two threads race, the lookup just happens twice.
     */
    private static Annotation startCheckNetAnnotation;
    private static Annotation startLogAnnotation;
    private static Annotation reloadCheckNetAnnotation;


    @CheckNet
    @Log
    public static void start(Context context, String url) {
        try {
            JoinPoint joinPoint = Factory.makeJP(startJoinPoint, null, null, context, url);
            LogAspect aspect = LogAspect.aspectOf();
            // The array order here (context, url, join point) must match the indexes
            // BrowserActivityStartClosure.run reads from its state.
            ProceedingJoinPoint closureJoinPoint = new BrowserActivityStartClosure(new Object[]{context, url, joinPoint}).linkClosureAndJoinPoint(65536);
            Annotation annotation = startLogAnnotation;
            if (annotation == null) {
                annotation = BrowserActivity.class.getDeclaredMethod("start", Context.class, String.class).getAnnotation(Log.class);
                startLogAnnotation = annotation;
            }
            aspect.aroundJoinPoint(closureJoinPoint, (Log) annotation);
        } catch (Throwable throwable) {
            // Any failure, including NoSuchMethodException from the annotation lookup, leaves this
            // method as the same throwable object, not wrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * Runs only after startAdvice found a connection; the join point argument is not used.
     */
    private static final void startImpl(Context context, String url,
                                          JoinPoint joinPoint) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(INTENT_KEY_IN_URL, url);
        // Starting an activity from a context that is not an Activity, such as the Application,
        // needs FLAG_ACTIVITY_NEW_TASK, or Android rejects the startActivity call.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }



    @CheckNet
    private void reload() {
        try {
            JoinPoint joinPoint = Factory.makeJP(reloadJoinPoint, this, this);
            CheckNetAspect aspect = CheckNetAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = reloadCheckNetAnnotation;
            if (annotation == null) {
                annotation = BrowserActivity.class.getDeclaredMethod("reload").getAnnotation(CheckNet.class);
                reloadCheckNetAnnotation = annotation;
            }
            reloadAdvice(this, joinPoint, aspect, proceedingJoinPoint, (CheckNet) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static final void reloadImpl(BrowserActivity activity,
                                          JoinPoint joinPoint) {
        // Reloads the WebView's current page, so mBrowserView must already be set by initView.
        activity.mBrowserView.reload();
    }



    /**
     * Static descriptions of the start and reload executions. They are filled once by the static
     * initializer before any method of the class can run, and start and reload read them to build
     * join points.
     */
    private static JoinPoint.StaticPart startJoinPoint = null;
    private static JoinPoint.StaticPart reloadJoinPoint = null;

    private static void initJoinPoints() {
        Factory factory = new Factory("BrowserActivity.java", BrowserActivity.class);
        // The signature strings give start's modifiers, name, declaring class, parameter types and
        // names, and return type. They have to be edited together with the method's declaration.
        startJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "start", "com.almetor.soubaobao.BrowserActivity", "android.content.Context:java.lang.String", "context:url", "", "void"), 53);
        reloadJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "reload", "com.almetor.soubaobao.BrowserActivity", "", "", "", "void"), 134);
    }

    static {
        initJoinPoints();
    }

    /**
     * Network check for reload. It allows the call when no Application is registered or no
     * ConnectivityManager is available. Otherwise it allows it only when the active network says
     * it is connected. Example: with no active network, getActiveNetworkInfo gives null,
     * allowRequest becomes false, and only the hint toast appears.
     */
    private static final void reloadAdvice(BrowserActivity activity, JoinPoint joinPoint, CheckNetAspect aspect, ProceedingJoinPoint proceedingJoinPoint, CheckNet annotation) {
        // 默认允许网络请求
        boolean allowRequest = true;

        Application application = ActivityManager.getInstance().getApplication();
        if (application != null) {
            ConnectivityManager connectivityManager = ContextCompat.getSystemService(application, ConnectivityManager.class);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                allowRequest = networkInfo != null && networkInfo.isConnected();
            }
        }

        // 判断网络请求是否允许运行
        if (allowRequest) {
            reloadImpl(activity, proceedingJoinPoint);
            return;
        }

        // When blocked, nothing reloads and the error view stays on screen, so the user can tap
        // retry again.
        ToastUtils.show(R.string.common_network_hint);

    }



    /**
     * Same connectivity test as reloadAdvice, but on success it runs startImpl. Without a
     * connection the activity is never launched and the caller gets no other signal than the
     * toast.
     */
    private static final void startAdvice(Context context, String url, JoinPoint joinPoint, CheckNetAspect aspect, ProceedingJoinPoint proceedingJoinPoint, CheckNet annotation) {
        // 默认允许网络请求
        boolean allowRequest = true;

        Application application = ActivityManager.getInstance().getApplication();
        if (application != null) {
            ConnectivityManager connectivityManager = ContextCompat.getSystemService(application, ConnectivityManager.class);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                allowRequest = networkInfo != null && networkInfo.isConnected();
            }
        }

        // 判断网络请求是否允许运行
        if (allowRequest) {
            startImpl(context, url, proceedingJoinPoint);
            return;
        }

        ToastUtils.show(R.string.common_network_hint);

    }

    static final void startWithCheck(Context context, String url, JoinPoint joinPoint) {
        try {
            CheckNetAspect aspect = CheckNetAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = startCheckNetAnnotation;
            if (annotation == null) {
                annotation = BrowserActivity.class.getDeclaredMethod("start", Context.class, String.class).getAnnotation(CheckNet.class);
                startCheckNetAnnotation = annotation;
            }
            startAdvice(context, url, joinPoint, aspect, proceedingJoinPoint, (CheckNet) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without having to declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Views bound in initView. They stay null until it runs, and initData, the clients and the
     * back handlers all use them.
     */
    private StatusLayout mStatusLayout;
    private ProgressBar mProgressBar;

    private BrowserView mBrowserView;


    @Override
    protected int getLayoutId() {
        return R.layout.browser_activity;
    }


    @Override
    protected void initView() {
        mStatusLayout = findViewById(R.id.hl_browser_hint);
        mProgressBar = findViewById(R.id.pb_browser_progress);
        mBrowserView = findViewById(R.id.wv_browser_view);

        mBrowserView.setLifecycleOwner(this);
    }

    @Override
    protected void initData() {
        // The loading state stays until onPageFinished calls showComplete or onReceivedError
        // replaces it with the error view.
        showLoading();

        // Both clients are attached before loadUrl, so the first page's start, progress, title and
        // error events reach them.
        mBrowserView.setBrowserViewClient(new AppBrowserViewClient());
        mBrowserView.setBrowserChromeClient(new AppBrowserChromeClient(mBrowserView));

        // Reads the value startImpl stored under the same key.
        String url = getString(INTENT_KEY_IN_URL);

        mBrowserView.loadUrl(url);


    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    @Override
    public void onLeftClick(View v) {
        // Goes back only when there is history and the current entry is not the first; otherwise
        // the activity closes. Example: load page A, follow a link to B, and the index is 1, so
        // the first press returns to A and the second finishes.
        if (mBrowserView.canGoBack() && mBrowserView.copyBackForwardList().getCurrentIndex() != 0) {
            mBrowserView.goBack();
        } else {
            finish();
        }
    }

    private class AppBrowserViewClient extends BrowserView.BrowserViewClient {


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // 显示加载错误
            post(() -> {

                // The error view is applied through post, not inside the WebView callback. Its
                // click action retries with reload, which passes the network check again.
                showError(v -> {
                    reload();
                });

            });
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mProgressBar.setVisibility(View.GONE);
            // 显示加载完成
            showComplete();
        }

        /**
         * Returns false only for http and https URLs, which the WebView then loads. Every other
         * URL is handled here and returns true.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Http和Https协议的请求直接让WebView加载
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }

                // alipays:相关逻辑
                if (url.startsWith("alipays://platformapi/startApp?") || url.startsWith("weixin://wap/pay?")) {
                    // Payment-app links open through an ACTION_VIEW intent when an installed app
                    // can handle them; otherwise a toast asks the user to install the app. Any
                    // exception is swallowed, and the WebView never loads these links.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        if (intent.resolveActivity(getPackageManager()) == null) {
                            toast("请先安装应用");
                        } else {
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                    }
                    return true;
                }

                // The first test needs the exact lowercase "platformapi/startapp". Above Android M
                // the second branch also accepts the two words apart, such as "platformapi"
                // earlier in the path and "startapp" in the query. Parse or launch failures are
                // ignored.
                if (url.contains("platformapi/startapp")) {
                    try {
                        Intent intent = parseBrowsableIntent(url);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                        && url.contains("platformapi") && url.contains("startapp")) {
                    try {
                        Intent intent = parseBrowsableIntent(url);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                } else if (url.contains("download")) {
                    // Any URL containing "download" is given to whatever app handles ACTION_VIEW.
                    // If none does, the exception is swallowed and nothing happens.
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                } else { // 其他运普通页面加载
                    // Other schemes go back into the WebView through loadUrl, and the true below
                    // cancels the original navigation.
                    view.loadUrl(url);
                }
                return true;

        }

        /**
         * Turns an intent-scheme URL into an Intent for browsable targets only. Adding
         * CATEGORY_BROWSABLE and clearing the component and selector stops the URL from naming an
         * exact component. Removing the URI grant flags keeps the launched app from getting access
         * to this app's content URIs. A malformed URL throws URISyntaxException, which both
         * callers swallow.
         */
        private Intent parseBrowsableIntent(String url) throws URISyntaxException {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            return intent;
        }

    }

    private class AppBrowserChromeClient extends BrowserView.BrowserChromeClient {

        private AppBrowserChromeClient(BrowserView view) {
            super(view);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A null title keeps whatever title is already shown.
            if (title == null) {
                return;
            }
            setTitle(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // WebView reports progress from 0 to 100 while the page loads.
            mProgressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back steps back while any history exists. Unlike onLeftClick it does not check
        // the current index. With no history the key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && mBrowserView.canGoBack()) {
            mBrowserView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
