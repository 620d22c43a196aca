/*
 * Draws the pull-down-to-refresh header as a centred row of a small spinner and a hint text, built
 * in the constructor. The refresh layout calls onStateChanged on each state change, and the text
 * and spinner follow the new state. The header keeps no state beyond its two child views.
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
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * desc   : 下拉刷新头部
 * A line of text saying what pulling does, with a spinner while refreshing.
 */
public class SumaiLRefreshHeader extends LinearLayout implements RefreshHeader {

    private final ProgressBar mProgressView;
    private final TextView mTitleView;

    public SumaiLRefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // This is 16dp in pixels: at density 3.0 it is 48 px of top and bottom padding, and half
        // of it (24 px) separates spinner and text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        // The spinner is a 20dp square and stays hidden until the Refreshing state.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        mProgressView = new ProgressBar(context);
        mProgressView.setVisibility(GONE);
        LayoutParams progressParams = new LayoutParams(size, size);
        progressParams.rightMargin = padding / 2;
        addView(mProgressView, progressParams);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitleView.setTextColor(ContextCompat.getColor(context, R.color.common_hint_color));
        mTitleView.setText(R.string.refresh_header_pulling);
        addView(mTitleView);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Only Refreshing shows the spinner, so it disappears as soon as the layout moves on to
        // RefreshFinish.
        mProgressView.setVisibility(newState == RefreshState.Refreshing ? VISIBLE : GONE);
        switch (newState) {
            case ReleaseToRefresh:
                mTitleView.setText(R.string.refresh_header_release);
                break;
            case Refreshing:
                mTitleView.setText(R.string.refresh_header_refreshing);
                break;
            case RefreshFinish:
                mTitleView.setText(R.string.refresh_header_finish);
                break;
            case None:
            case PullDownToRefresh:
                mTitleView.setText(R.string.refresh_header_pulling);
                break;
            // States not listed keep the current text.
            default:
                break;
        }
    }
}
