/*
 * Shows the page whose url start() put in the intent inside a BrowserView, with a progress bar and
 * a StatusLayout for the loading, error and complete states. initData shows the loading state,
 * attaches both clients and loads getUrl(). Subclasses such as LingXiangWebActivity change the
 * page only by overriding getUrl. The view client drives the bar's visibility and the status, and
 * the chrome client drives the title and the progress value. Back, from either the title bar or
 * the key, steps through web history before the screen closes.
 */
package com.almetor.soubaobao.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.almetor.soubaobao.R;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.statu.StatusAction;
import com.almetor.soubaobao.statu.StatusLayout;
import com.almetor.soubaobao.view.BrowserView;

/**
 * JD activity page (the link HomeJdApi answers) in a web view, titled by the page.
 */
public class JumpJdWebViewActivity extends AppActivity implements StatusAction {

    private static final String INTENT_KEY_IN_URL = "url";

    private ProgressBar mProgressBar;
    private StatusLayout mStatusLayout;
    private BrowserView mBrowserView;

    /** Opens url; an empty one opens nothing. */
    public static void start(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, JumpJdWebViewActivity.class);
        intent.putExtra(INTENT_KEY_IN_URL, url);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jump_jd_web_view;
    }

    @Override
    protected void initView() {
        mProgressBar = findViewById(R.id.pb_browser_progress);
        mStatusLayout = findViewById(R.id.hl_browser_hint);
        mBrowserView = findViewById(R.id.wv_browser_view);
        mBrowserView.setLifecycleOwner(this);
    }

    @Override
    protected void initData() {
        // Loading stays visible until onPageFinished calls showComplete, or until an error
        // replaces it.
        showLoading();
        mBrowserView.setBrowserViewClient(new AppBrowserViewClient());
        mBrowserView.setBrowserChromeClient(new AppBrowserChromeClient(mBrowserView));
        // getUrl is the one hook subclasses override to choose the page.
        mBrowserView.loadUrl(getUrl());
    }

    /** The page to load: the link start() was given. */
    protected String getUrl() {
        return getString(INTENT_KEY_IN_URL);
    }

    @Override
    public void onLeftClick(View view) {
        // The title bar's left button behaves like the back key: it goes back in web history first
        // and closes the screen only when there is none.
        if (mBrowserView.canGoBack()) {
            mBrowserView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the web history first.
        if (keyCode == KeyEvent.KEYCODE_BACK && mBrowserView.canGoBack()) {
            mBrowserView.goBack();
            return true;
        }
        // With no web history left, default back handling applies.
        return super.onKeyDown(keyCode, event);
    }

    private class AppBrowserViewClient extends BrowserView.BrowserViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The error state is shown through post, and its retry tap reloads the current page.
            post(() -> showError(v -> mBrowserView.reload()));
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the bar and ends the loading state once the page is done.
            mProgressBar.setVisibility(View.GONE);
            showComplete();
        }
    }

    private class AppBrowserChromeClient extends BrowserView.BrowserChromeClient {

        private AppBrowserChromeClient(BrowserView view) {
            super(view);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A null title leaves the current title in place.
            if (title != null) {
                setTitle(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // WebView reports progress from 0 to 100, and the value is passed straight to the bar.
            mProgressBar.setProgress(newProgress);
        }
    }
}
