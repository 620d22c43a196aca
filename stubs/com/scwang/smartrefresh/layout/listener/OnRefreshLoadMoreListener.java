// Stand-in for the com.scwang.smartrefresh library (SmartRefreshLayout 1.x, not served by any registry): see README.md.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener extends OnRefreshListener {

    /** The content reached its end; call finishLoadMore (or finishLoadMoreWithNoMoreData) when done. */
    void onLoadMore(RefreshLayout refreshLayout);
}
