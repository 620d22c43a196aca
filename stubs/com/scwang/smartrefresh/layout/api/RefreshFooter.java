// Stand-in for the com.scwang.smartrefresh library (SmartRefreshLayout 1.x, not served by any registry): see README.md.
package com.scwang.smartrefresh.layout.api;

/** The view below the content, shown while loading more. */
public interface RefreshFooter extends RefreshInternal {

    /** Told when there is no more data to load (true) or there may be again (false). */
    void setNoMoreData(boolean noMoreData);
}
