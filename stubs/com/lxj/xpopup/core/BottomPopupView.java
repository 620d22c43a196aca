// Stand-in for the com.lxj.xpopup library (XPopup, not served by any registry): see README.md.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

/** A popup across the bottom of the window, as wide as the window. */
public abstract class BottomPopupView extends BasePopupView {

    public BottomPopupView(Context context) {
        super(context);
    }

    @Override
    protected LayoutParams createLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }
}
