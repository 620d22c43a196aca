// Stand-in for the cn.bingoogolapple.swipebacklayout library (not served by any registry): see README.md.
package cn.bingoogolapple.swipebacklayout;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Back navigation for one activity. This form has no drag layer: the activity never slides, and
 * leaving it (backward, or swipeBackward once a swipe has been executed) finishes it. The delegate
 * says whether the activity supports swiping back at all.
 */
public class BGASwipeBackHelper {

    private static Application sApplication;
    private static final List<Class<? extends View>> PROBLEM_VIEW_CLASSES = new ArrayList<>();

    private final Activity mActivity;
    private final Delegate mDelegate;
    private boolean mSwipeBackEnable = true;

    /** What the activity tells the helper, and is told about a swipe. */
    public interface Delegate {
        boolean isSupportSwipeBack();

        /** The activity has slid this far, from 0 to 1. */
        void onSwipeBackLayoutSlide(float slideOffset);

        /** A swipe ended without leaving the activity. */
        void onSwipeBackLayoutCancel();

        /** A swipe went far enough to leave the activity. */
        void onSwipeBackLayoutExecuted();
    }

    /**
     * Sets up swipe-back for the app. problemViewClasses are views that handle sideways drags
     * themselves, so a swipe must not start on them; null for none.
     */
    public static void init(Application application, List<Class<? extends View>> problemViewClasses) {
        sApplication = application;
        PROBLEM_VIEW_CLASSES.clear();
        if (problemViewClasses != null) {
            PROBLEM_VIEW_CLASSES.addAll(problemViewClasses);
        }
    }

    public BGASwipeBackHelper(Activity activity, Delegate delegate) {
        mActivity = activity;
        mDelegate = delegate;
    }

    /** Whether a swipe may leave this activity; it only can if the delegate also supports it. */
    public BGASwipeBackHelper setSwipeBackEnable(boolean swipeBackEnable) {
        mSwipeBackEnable = swipeBackEnable;
        return this;
    }

    /** Whether the activity is being slid now; never, as this form has no drag layer. */
    public boolean isSliding() {
        return false;
    }

    /** Leaves the activity after an executed swipe. */
    public void swipeBackward() {
        mActivity.finish();
    }

    /** Leaves the activity, as the back button does. */
    public void backward() {
        mActivity.finish();
    }
}
