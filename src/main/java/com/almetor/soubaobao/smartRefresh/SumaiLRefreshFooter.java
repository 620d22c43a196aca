/*
 * Draws the pull-up-to-load footer as a centred row of a small spinner and a hint text, built in
 * the constructor. The refresh layout calls onStateChanged as the gesture and the loading move on,
 * and the text and spinner follow the new state. setNoMoreData sets a flag that makes
 * onStateChanged return at once. The "nothing more" text therefore stays, whatever state follows,
 * until setNoMoreData(false) brings back the pull hint.
 */
package com.almetor.soubaobao.smartRefresh;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.almetor.soubaobao.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * desc   : 上拉加载底部
 * A line of text saying what pulling up does, with a spinner while loading; once there is no
 * more data it says so and stays that way until told otherwise.
 */
public class SumaiLRefreshFooter extends LinearLayout implements RefreshFooter {

    private final ProgressBar mProgressView;
    private final TextView mTitleView;
    /**
     * Written only by setNoMoreData; while it is true, state changes leave both child views
     * untouched.
     */
    private boolean mNoMoreData;

    public SumaiLRefreshFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // This is 16dp in pixels for the current screen: at density 2.0 it is 32 px. It sets the
        // top and bottom padding, and half of it (16 px) is the gap between spinner and text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        mProgressView = new ProgressBar(context);
        mProgressView.setVisibility(GONE);
        LayoutParams progressParams = new LayoutParams(size, size);
        progressParams.rightMargin = padding / 2;
        addView(mProgressView, progressParams);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitleView.setTextColor(ContextCompat.getColor(context, R.color.common_hint_color));
        mTitleView.setText(R.string.refresh_footer_pulling);
        addView(mTitleView);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        mProgressView.setVisibility(GONE);
        // The spinner is hidden in both cases, so a spinner left from Loading does not stay beside
        // the new text.
        mTitleView.setText(noMoreData ? R.string.refresh_footer_nothing : R.string.refresh_footer_pulling);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (mNoMoreData) {
            return;
        }
        // Only the Loading state shows the spinner; every other state hides it.
        mProgressView.setVisibility(newState == RefreshState.Loading ? VISIBLE : GONE);
        switch (newState) {
            case ReleaseToLoad:
                mTitleView.setText(R.string.refresh_footer_release);
                break;
            case Loading:
                mTitleView.setText(R.string.refresh_footer_loading);
                break;
            case LoadFinish:
                mTitleView.setText(R.string.refresh_footer_finish);
                break;
            case None:
            case PullUpToLoad:
                mTitleView.setText(R.string.refresh_footer_pulling);
                break;
            // Any state not listed above keeps the text already shown.
            default:
                break;
        }
    }
}
