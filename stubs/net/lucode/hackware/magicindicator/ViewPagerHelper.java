// Stand-in for the net.lucode.hackware.magicindicator library (a modified MagicIndicator, not served by any registry): see README.md.
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerHelper {

    /**
     * Makes the indicator follow the pager: its scroll and selection events are passed on, and the
     * indicator is moved to the pager's current page now. Binding again replaces the last binding.
     */
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        if (magicIndicator.mBoundPager != null) {
            magicIndicator.mBoundPager.removeOnPageChangeListener(magicIndicator.mBoundListener);
        }
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        };
        viewPager.addOnPageChangeListener(listener);
        magicIndicator.mBoundListener = listener;
        magicIndicator.mBoundPager = viewPager;
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}
