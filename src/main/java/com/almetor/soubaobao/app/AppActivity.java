package com.almetor.soubaobao.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.almetor.soubaobao.R;
import com.almetor.soubaobao.action.ToastAction;
import com.almetor.soubaobao.statusManager.StatusManager;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.http.listener.OnHttpListener;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;
import okhttp3.Call;

/**
 * desc   : Activity 业务基类
 * Builds the screen from getLayoutId, then runs initView and initData. Its requests show a
 * waiting dialog while they run and toast their failures; the TitleBar found in the layout
 * reports its taps here, and the left one closes the screen.
 */
public abstract class AppActivity extends AppCompatActivity implements ToastAction,
        OnHttpListener<Object>, OnTitleBarListener, BGASwipeBackHelper.Delegate {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** 标题栏对象 */
    private TitleBar mTitleBar;
    /** 状态栏沉浸 */
    private ImmersionBar mImmersionBar;
    /** 滑动返回 */
    private BGASwipeBackHelper mSwipeBackHelper;
    /** 加载对话框 */
    private final StatusManager mDialog = new StatusManager();
    /** Requests still running; the dialog hides when the last one ends. */
    private int mDialogCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackHelper = new BGASwipeBackHelper(this, this);
        initActivity();
    }

    /**
     * Lays out the screen and runs initView and initData. A subclass may end before calling
     * super, in which case nothing is built.
     */
    protected void initActivity() {
        setContentView(getLayoutId());
        mTitleBar = findTitleBar(findViewById(android.R.id.content));
        if (mTitleBar != null) {
            mTitleBar.setOnTitleBarListener(this);
        }
        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();
            // 设置标题栏沉浸
            if (mTitleBar != null) {
                ImmersionBar.setTitleBar(this, mTitleBar);
            }
        }
        initView();
        initData();
    }

    /** 获取布局 ID */
    protected abstract int getLayoutId();

    /** 初始化控件 */
    protected abstract void initView();

    /** 初始化数据 */
    protected abstract void initData();

    /** The first TitleBar in the view tree, depth first; null when the layout has none. */
    static TitleBar findTitleBar(View view) {
        if (view instanceof TitleBar) {
            return (TitleBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TitleBar titleBar = findTitleBar(group.getChildAt(i));
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        return null;
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    /** Sets the screen title, which the TitleBar shows when there is one. */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
        }
    }

    /** 是否使用沉浸式状态栏 */
    public boolean isStatusBarEnabled() {
        return true;
    }

    /** 状态栏字体深色模式 */
    public boolean isStatusBarDarkFont() {
        return true;
    }

    /** 初始化沉浸式状态栏 */
    protected ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this)
                // 默认状态栏字体颜色为黑色
                .statusBarDarkFont(isStatusBarDarkFont());
    }

    /** 获取状态栏沉浸的配置对象 */
    public ImmersionBar getStatusBarConfig() {
        if (mImmersionBar == null) {
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    /** The String extra stored under key in the Intent that started this screen; null if none. */
    public String getString(String key) {
        return getIntent().getStringExtra(key);
    }

    /** 跳转 Activity 简化版 */
    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    /** Runs r on the main thread, from any thread. */
    public boolean post(Runnable r) {
        return postDelayed(r, 0);
    }

    /** Runs r on the main thread after delayMillis, unless this screen is destroyed first. */
    public boolean postDelayed(Runnable r, long delayMillis) {
        return HANDLER.postAtTime(r, this, SystemClock.uptimeMillis() + Math.max(0, delayMillis));
    }

    /** 显示加载对话框 */
    public void showDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        mDialogCount++;
        if (mDialogCount == 1) {
            mDialog.showLoading(this, getString(R.string.common_loading));
        }
    }

    /** 隐藏加载对话框 */
    public void hideDialog() {
        if (mDialogCount == 0) {
            return;
        }
        mDialogCount--;
        if (mDialogCount == 0) {
            mDialog.cancel();
        }
    }

    /**
     * {@link OnHttpListener}: every request a screen starts shows the waiting dialog until it
     * ends.
     */
    @Override
    public void onStart(Call call) {
        showDialog();
    }

    /** Results are handled by each request's own callback. */
    @Override
    public void onSucceed(Object result) {
    }

    @Override
    public void onFail(Exception e) {
        toast(e.getMessage());
    }

    @Override
    public void onEnd(Call call) {
        hideDialog();
    }

    /** {@link OnTitleBarListener}: the left part closes the screen. */
    @Override
    public void onLeftClick(View view) {
        finish();
    }

    @Override
    public void onTitleClick(View view) {
    }

    @Override
    public void onRightClick(View view) {
    }

    /** {@link BGASwipeBackHelper.Delegate}: screens may be swiped away unless they say otherwise. */
    @Override
    public boolean isSupportSwipeBack() {
        return true;
    }

    @Override
    public void onSwipeBackLayoutSlide(float slideOffset) {
    }

    @Override
    public void onSwipeBackLayoutCancel() {
    }

    @Override
    public void onSwipeBackLayoutExecuted() {
        mSwipeBackHelper.swipeBackward();
    }

    @Override
    protected void onDestroy() {
        HANDLER.removeCallbacksAndMessages(this);
        mDialogCount = 0;
        mDialog.cancel();
        super.onDestroy();
    }
}
