// Stand-in for the com.scwang.smartrefresh library (SmartRefreshLayout 1.x, not served by any registry): see README.md.
package com.scwang.smartrefresh.layout.impl;

import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Makes any view a footer. State changes and the no-more-data flag are passed on when the view
 * itself implements RefreshInternal or RefreshFooter.
 */
public class RefreshFooterWrapper implements RefreshFooter {

    private final View mWrappedView;

    public RefreshFooterWrapper(View wrappedView) {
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

    @Override
    public void setNoMoreData(boolean noMoreData) {
        if (mWrappedView instanceof RefreshFooter) {
            ((RefreshFooter) mWrappedView).setNoMoreData(noMoreData);
        }
    }
}
