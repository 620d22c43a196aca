/*
 * Starts the MiaoYa health activity directly with Robolectric, without the app's test base
 * classes, and checks its header, its status bar and the top bar that tracks the page's scroll.
 * The main looper is idled after setup so that posted layout and window work has run before
 * anything is read.
 */
package com.almetor.soubaobao.MiaoYa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.almetor.soubaobao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The MiaoYa health screen, started by name: its header, its status bar and the top bar that follows the page. */
@RunWith(RobolectricTestRunner.class)
public class HealthTest {

    @Test
    public void scrollingThePageTwoDpShowsTheTopBarAndScrollingBackHidesIt() {
        MiaoYaActivityMiaoya activity = Robolectric.buildActivity(MiaoYaActivityMiaoya.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = activity.findViewById(R.id.tv_head_title);
        assertEquals(activity.getString(R.string.health_title), title.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.color_f333), title.getCurrentTextColor());
        assertEquals(View.GONE, activity.findViewById(R.id.sdv_head_back).getVisibility());
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        // A set SYSTEM_UI_FLAG_LIGHT_STATUS_BAR bit means the status bar icons are drawn dark.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

        View page = activity.findViewById(R.id.nsv_health);
        View bar = activity.findViewById(R.id.ll_health_top);
        // The threshold is 2 dp in pixels. At density 1 this is 2 px, so scrolling to 2 shows the
        // bar and scrolling to 1 hides it, which pins the boundary at exactly 2 dp.
        int twoDp = Math.round(2 * activity.getResources().getDisplayMetrics().density);
        // The scroll listener runs during scrollTo, so the visibility is checked straight after
        // without idling the looper.
        page.scrollTo(0, twoDp);
        assertEquals(View.VISIBLE, bar.getVisibility());
        page.scrollTo(0, twoDp - 1);
        assertEquals(View.GONE, bar.getVisibility());
    }
}
