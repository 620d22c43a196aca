// Stand-in for the com.scwang.smartrefresh library (SmartRefreshLayout 1.x, not served by any registry): see README.md.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/** Makes the footer of every SmartRefreshLayout that has none. */
public interface DefaultRefreshFooterCreator {

    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
