package com.almetor.soubaobao.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.almetor.soubaobao.action.ToastAction;

/**
 * desc   : Fragment 业务基类
 * Inflates getLayoutId, then runs initView and initData once the view exists. onFragmentResume
 * tells each resume, and whether it is the first one.
 */
public abstract class AppFragment<A extends AppActivity> extends Fragment implements ToastAction {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** Activity 对象 */
    private A mActivity;
    /** 根布局 */
    private View mRootView;
    /** 当前是否加载过 */
    private boolean mLoaded;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (A) requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentResume(!mLoaded);
        mLoaded = true;
    }

    /**
     * Fragment 可见回调
     *
     * @param first 是否首次调用
     */
    protected void onFragmentResume(boolean first) {
    }

    /** 获取布局 ID */
    protected abstract int getLayoutId();

    /** 初始化控件 */
    protected abstract void initView();

    /** 初始化数据 */
    protected abstract void initData();

    /** 获取绑定的 Activity，防止出现 getActivity 为空 */
    public A getAttachActivity() {
        return mActivity;
    }

    /** 根据 id 查找 View */
    public <V extends View> V findViewById(@IdRes int id) {
        return mRootView.findViewById(id);
    }

    /** 跳转 Activity 简化版 */
    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(getContext(), clazz));
    }

    /** 显示加载对话框 */
    public void showDialog() {
        if (mActivity != null) {
            mActivity.showDialog();
        }
    }

    /** 隐藏加载对话框 */
    public void hideDialog() {
        if (mActivity != null) {
            mActivity.hideDialog();
        }
    }

    /** Runs r on the main thread after delayMillis, unless this fragment is destroyed first. */
    public boolean postDelayed(Runnable r, long delayMillis) {
        return HANDLER.postAtTime(r, this, SystemClock.uptimeMillis() + Math.max(0, delayMillis));
    }

    @Override
    public void onDestroy() {
        HANDLER.removeCallbacksAndMessages(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }
}
