// Stand-in for the com.hjq.bar library (not served by any registry): see README.md.
package com.hjq.bar;

import android.view.View;

/**
 * Taps on a TitleBar's parts; each gets the part's view.
 */
public interface OnTitleBarListener {

    void onLeftClick(View view);

    void onTitleClick(View view);

    void onRightClick(View view);
}
