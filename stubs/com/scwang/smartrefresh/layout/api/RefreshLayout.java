// Stand-in for the com.scwang.smartrefresh library (SmartRefreshLayout 1.x, not served by any registry): see README.md.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * A layout around one scrolling content view: pulling the content down past the header's height
 * refreshes it, and reaching the end of the content loads more.
 */
public interface RefreshLayout {

    void setOnRefreshListener(OnRefreshListener listener);

    /** Sets one listener for both refresh and load more. */
    void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    void setEnableLoadMore(boolean enabled);

    /** Moves the header down by this many dp from the top edge. */
    void setHeaderInsetStart(float insetDp);

    /** Ends a refresh: the header goes back up. */
    void finishRefresh();

    /** Ends a load more: the footer goes back down. */
    void finishLoadMore();

    /** Ends a load more and stops further loads until setNoMoreData(false). */
    void finishLoadMoreWithNoMoreData();

    /** True stops loading more (the footer says so); false allows it again. */
    void setNoMoreData(boolean noMoreData);

    /** The layout itself, as a view. */
    ViewGroup getLayout();
}
