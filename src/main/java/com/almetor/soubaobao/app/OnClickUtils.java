package com.almetor.soubaobao.app;

import android.os.SystemClock;

/**
 * desc   : 双击判断
 */
public final class OnClickUtils {

    /** The window, in milliseconds, within which a second call counts as a double press. */
    private static final long DOUBLE_CLICK_TIME = 1500;

    /** When the last single press happened; far enough back that the first press is never a double one. */
    private static long sLastClickTime = -DOUBLE_CLICK_TIME;

    private OnClickUtils() {
    }

    /**
     * Whether this call comes within the window after the previous one. A double press resets the
     * window, so a third press starts over.
     */
    public static boolean isOnDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean doubleClick = now - sLastClickTime < DOUBLE_CLICK_TIME;
        sLastClickTime = doubleClick ? -DOUBLE_CLICK_TIME : now;
        return doubleClick;
    }
}
