/*
 * Shows a web page from the intent's "url" extra in a BrowserView, with a progress bar and a
 * status layout. The status layout shows loading until a page finishes. A load error switches it
 * to an error view whose retry reloads the page. A finished URL containing "token=null" sends the
 * user to the password login screen instead. Page scripts can close the screen through the
 * JavaScript object registered as "android".
 */
package com.almetor.soubaobao.activity.mine;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.almetor.soubaobao.PasswordLoginActivity;
import com.almetor.soubaobao.R;
import com.almetor.soubaobao.aop.CheckNet;
import com.almetor.soubaobao.app.AppActivity;
import com.almetor.soubaobao.statu.StatusAction;
import com.almetor.soubaobao.statu.StatusLayout;
import com.almetor.soubaobao.view.BrowserView;

public class CustomerServiceActivity extends AppActivity implements StatusAction {
    private ImageView close;
    private ProgressBar mProgressBar;
    private BrowserView mBrowserView;
    private StatusLayout mStatusLayout;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_service;
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    @Override
    protected void initView() {
        close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mProgressBar = findViewById(R.id.pb_browser_progress);
        mStatusLayout = findViewById(R.id.hl_browser_hint);
        mBrowserView = findViewById(R.id.wv_browser_view);
        mBrowserView.setLifecycleOwner(this);

    }

    @Override
    protected void initData() {
        showLoading();
        String mUrlText = getIntent().getStringExtra("url");
        mBrowserView.setBrowserViewClient(new CustomerServiceActivity.AppBrowserViewClient());
        mBrowserView.setBrowserChromeClient(new CustomerServiceActivity.AppBrowserChromeClient(mBrowserView));
        // Page scripts reach GoodDetailH5 under the name "android", which makes its
        // JavascriptInterface methods callable from JavaScript.
        mBrowserView.addJavascriptInterface(new GoodDetailH5(),"android");
        mBrowserView.loadUrl(mUrlText);
    }
    private class AppBrowserViewClient extends BrowserView.BrowserViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The error view is posted to the main thread, and its click handler calls reload,
            // which is annotated with CheckNet.
            post(() -> showError(v -> reload()));
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mProgressBar.setVisibility(View.GONE);
            // This check runs on every finished page, not only the first, and matches "token=null"
            // anywhere in the URL.
            if (url.indexOf("token=null")!=-1){
                startActivity(PasswordLoginActivity.class);
                finish();
            }
            showComplete();
        }
    }

    private class AppBrowserChromeClient extends BrowserView.BrowserChromeClient {

        private AppBrowserChromeClient(BrowserView view) {
            super(view);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mProgressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
        }
    }
    class GoodDetailH5{
        @JavascriptInterface
        public void goOrderDetail(String orderData){
            finish();
        }
    }
    @CheckNet
    private void reload() {
        mBrowserView.reload();
    }
}
