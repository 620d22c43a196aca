package com.almetor.soubaobao.statu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.almetor.soubaobao.R;

/**
 * desc   : 状态布局（网络错误，异常错误，空数据）
 * Shows a state (loading, empty, error) over whatever the layout holds, which stays underneath
 * until hide. While an error is shown, a tap on the state calls the retry listener.
 */
public final class StatusLayout extends FrameLayout {

    /** The state view; made on first show and kept on top of the content. */
    private View mStatusView;
    private ProgressBar mProgressView;
    private ImageView mIconView;
    private TextView mHintView;
    private OnRetryListener mListener;

    public StatusLayout(@NonNull Context context) {
        super(context);
    }

    public StatusLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 显示 */
    public void show() {
        if (mStatusView == null) {
            mStatusView = LayoutInflater.from(getContext()).inflate(R.layout.widget_status_layout, this, false);
            mProgressView = mStatusView.findViewById(R.id.pb_status_progress);
            mIconView = mStatusView.findViewById(R.id.iv_status_icon);
            mHintView = mStatusView.findViewById(R.id.tv_status_text);
            mStatusView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onRetry(this);
                }
            });
            addView(mStatusView);
        }
        mStatusView.bringToFront();
        mStatusView.setVisibility(VISIBLE);
    }

    /** 隐藏 */
    public void hide() {
        if (mStatusView != null) {
            mStatusView.setVisibility(GONE);
        }
    }

    /** 是否显示了 */
    public boolean isShow() {
        return mStatusView != null && mStatusView.getVisibility() == VISIBLE;
    }

    /** Shows the spinner instead of the icon, or the icon instead of the spinner. */
    public void setLoading(boolean loading) {
        show();
        mProgressView.setVisibility(loading ? VISIBLE : GONE);
        mIconView.setVisibility(loading ? GONE : VISIBLE);
    }

    /** 设置提示图标 */
    public void setIcon(Drawable drawable) {
        show();
        mIconView.setImageDrawable(drawable);
    }

    /** 设置提示文本 */
    public void setHint(CharSequence text) {
        show();
        mHintView.setText(text);
    }

    /** 设置重试监听器; null makes taps on the state do nothing. */
    public void setOnRetryListener(OnRetryListener listener) {
        mListener = listener;
    }

    /** 重试监听器 */
    public interface OnRetryListener {

        /** 点击了重试 */
        void onRetry(StatusLayout layout);
    }
}
