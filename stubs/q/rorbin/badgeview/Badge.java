// Stand-in for the q.rorbin.badgeview library (BadgeView, not served by any registry): see README.md.
package q.rorbin.badgeview;

import android.view.View;

/** A number drawn in a corner of a target view. */
public interface Badge {

    /** The number to show; 0 hides the badge. Above 99 it reads "99+". */
    void setBadgeNumber(int badgeNumber);

    /** Where on the target the badge sits, as android.view.Gravity flags. */
    void setBadgeGravity(int gravity);

    void setBadgeTextSize(float size, boolean isSpValue);

    /** Setting a listener lets the user drag the badge away to clear it. */
    void setOnDragStateChangedListener(OnDragStateChangedListener listener);

    interface OnDragStateChangedListener {

        int STATE_START = 1;
        int STATE_DRAGGING = 2;
        /** Let go near where it started: the badge goes back. */
        int STATE_CANCELED = 3;
        /** Dragged away: the badge number is cleared. */
        int STATE_SUCCEED = 4;

        void onDragStateChanged(int dragState, Badge badge, View targetView);
    }
}
