// Stand-in for the com.scwang.smartrefresh library (SmartRefreshLayout 1.x, not served by any registry): see README.md.
package com.scwang.smartrefresh.layout.api;

/** The view above the content, shown while pulling down and refreshing. */
public interface RefreshHeader extends RefreshInternal {
}
