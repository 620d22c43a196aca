/*
 * Gives any class that owns a StatusLayout default methods to show the loading, empty, error and
 * finished states in it. Each show method writes the spinner or icon, the hint and the retry
 * listener into the layout. setLoading, setIcon and setHint each make the layout visible, and
 * showComplete hides it again. The listener is cleared for loading and empty, so a tap retries
 * only while an error is shown.
 */
package com.almetor.soubaobao.statu;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.almetor.soubaobao.R;

/**
 * desc   : 状态布局意图
 * Shows the loading, empty, error and complete states in the implementer's StatusLayout.
 */
public interface StatusAction {

    /** 获取状态布局 */
    StatusLayout getStatusLayout();

    /** 显示加载中 */
    default void showLoading() {
        StatusLayout layout = getStatusLayout();
        layout.setLoading(true);
        layout.setHint(layout.getContext().getString(R.string.status_layout_loading));
        layout.setOnRetryListener(null);
    }

    /** 显示加载完成 */
    default void showComplete() {
        StatusLayout layout = getStatusLayout();
        // Returns without touching the layout if it was never shown or is already hidden.
        if (!layout.isShow()) {
            return;
        }
        layout.hide();
    }

    /** 显示空提示 */
    default void showEmpty() {
        // Fills in the default no-data text. The next overload adds the empty icon, and both end
        // in the two-argument version.
        showEmpty(getStatusLayout().getContext().getString(R.string.status_layout_no_data));
    }

    default void showEmpty(String hint) {
        showEmpty(R.drawable.status_empty_ic, hint);
    }

    default void showEmpty(@DrawableRes int drawableId, String hint) {
        StatusLayout layout = getStatusLayout();
        layout.setLoading(false);
        layout.setIcon(ContextCompat.getDrawable(layout.getContext(), drawableId));
        layout.setHint(hint);
        layout.setOnRetryListener(null);
    }

    /**
     * 显示错误提示: a network hint while no network is connected, otherwise a request error.
     * A tap on the state calls listener.
     */
    default void showError(StatusLayout.OnRetryListener listener) {
        StatusLayout layout = getStatusLayout();
        Context context = layout.getContext();
        ConnectivityManager manager = ContextCompat.getSystemService(context, ConnectivityManager.class);
        // getActiveNetworkInfo is null when no network is active. A missing ConnectivityManager
        // also counts as offline, so the network hint is shown.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        layout.setLoading(false);
        layout.setIcon(ContextCompat.getDrawable(context, connected ? R.drawable.status_error_ic : R.drawable.status_network_ic));
        layout.setHint(context.getString(connected ? R.string.status_layout_error_request : R.string.status_layout_error_network));
        layout.setOnRetryListener(listener);
    }
}
