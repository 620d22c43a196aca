// Stand-in for the com.scwang.smartrefresh library (SmartRefreshLayout 1.x, not served by any registry): see README.md.
package com.scwang.smartrefresh.layout.impl;

import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Makes any view a header. State changes are passed on when the view itself implements
 * RefreshInternal.
 */
public class RefreshHeaderWrapper implements RefreshHeader {

    private final View mWrappedView;

    public RefreshHeaderWrapper(View wrappedView) {
        mWrappedView = wrappedView;
    }

    @Override
    public View getView() {
        return mWrappedView;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (mWrappedView instanceof RefreshInternal) {
            ((RefreshInternal) mWrappedView).onStateChanged(refreshLayout, oldState, newState);
        }
    }
}
