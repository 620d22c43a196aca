// Stand-in for the net.lucode.hackware.magicindicator library (a modified MagicIndicator, not served by any registry): see README.md.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * The mark under the selected title (an android.view.View laid over the titles, in the same
 * coordinates as the title views).
 */
public interface IPagerIndicator {

    /** The navigator's title views, in order. */
    void setTitleViews(List<View> titleViews);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
