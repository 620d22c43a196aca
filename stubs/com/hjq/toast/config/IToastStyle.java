// Stand-in for the com.hjq.toast library (not served by any registry): see README.md.
package com.hjq.toast.config;

import android.view.Gravity;

/**
 * Where toasts appear. Every method has a default, so a style overrides only what it changes.
 */
public interface IToastStyle {

    default int getGravity() {
        return Gravity.CENTER;
    }

    default int getXOffset() {
        return 0;
    }

    default int getYOffset() {
        return 0;
    }
}
