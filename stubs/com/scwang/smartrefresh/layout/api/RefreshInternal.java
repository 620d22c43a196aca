// Stand-in for the com.scwang.smartrefresh library (SmartRefreshLayout 1.x, not served by any registry): see README.md.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

/** What a header or footer gives the layout: its view, and a call on every state change. */
public interface RefreshInternal {

    View getView();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
