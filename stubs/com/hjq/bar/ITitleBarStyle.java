// Stand-in for the com.hjq.bar library (not served by any registry): see README.md.
package com.hjq.bar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * How every TitleBar looks unless its layout says otherwise. Every method has a default, so a
 * style overrides only what it changes.
 */
public interface ITitleBarStyle {

    default Drawable getTitleBarBackground(Context context) {
        return new ColorDrawable(Color.WHITE);
    }

    /** The left icon of bars whose layout names none; null for none. */
    default Drawable getBackButtonDrawable(Context context) {
        return null;
    }

    default int getTitleColor(Context context) {
        return 0xFF222222;
    }

    /** Text colour of the left and right parts. */
    default int getChildTitleColor(Context context) {
        return 0xFF666666;
    }

    /** In sp. */
    default float getTitleSize(Context context) {
        return 17;
    }

    /** Text size of the left and right parts, in sp. */
    default float getChildTitleSize(Context context) {
        return 15;
    }

    /** Height of the bar without its padding, in dp, when the layout does not fix it. */
    default int getTitleBarHeight(Context context) {
        return 48;
    }
}
