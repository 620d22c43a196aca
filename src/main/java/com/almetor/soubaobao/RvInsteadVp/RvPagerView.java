/*
 * Works as a pager built from a horizontal LinearLayoutManager and a PagerSnapHelper. Scroll
 * events go to an optional MagicIndicator: state changes are passed on as they are, and offsets as
 * a fraction of the first visible page's width. When scrolling stops, the fully visible page goes
 * through selectPage, which drops repeats before it tells the indicator and the listener.
 * setCurrentPosition only starts a smooth scroll, and the idle callback reports the result.
 */
package com.almetor.soubaobao.RvInsteadVp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * A RecyclerView used instead of a ViewPager: one full-width page per item, scrolled
 * horizontally and snapped to whole pages. It drives a MagicIndicator like a ViewPager would and
 * reports the page that settles.
 */
public class RvPagerView extends RecyclerView {

    public interface PageScollListener {
        void onPageSelected(int pos);
    }

    private final LinearLayoutManager mLayoutManager;
    private MagicIndicator mIndicator;
    private PageScollListener mPageScollListener;
    /**
     * This starts at 0 and only selectPage changes it, so settling on page 0 at the start is never
     * reported.
     */
    private int mCurrentPosition;

    public RvPagerView(@NonNull Context context) {
        this(context, null);
    }

    public RvPagerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RvPagerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        setLayoutManager(mLayoutManager);
        // The snap helper makes every drag or fling end on a single page, so the idle check below
        // finds a page that is fully visible.
        new PagerSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // RecyclerView's idle, dragging and settling states have ViewPager's values.
                if (mIndicator != null) {
                    mIndicator.onPageScrollStateChanged(newState);
                }
                if (newState == SCROLL_STATE_IDLE) {
                    // If no page is fully visible when scrolling stops, this gives NO_POSITION and
                    // no page is selected.
                    int position = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if (position != NO_POSITION) {
                        selectPage(position);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int position = mLayoutManager.findFirstVisibleItemPosition();
                View page = mLayoutManager.findViewByPosition(position);
                if (mIndicator == null || page == null || page.getWidth() == 0) {
                    return;
                }
                // Worked example: with a 1080px page whose left edge is at -270, the offset is
                // 270px and the fraction is 0.25, and position stays on the page that is scrolling
                // out of view.
                int offsetPixels = -page.getLeft();
                mIndicator.onPageScrolled(position, (float) offsetPixels / page.getWidth(), offsetPixels);
            }
        });
    }

    /**
     * The indicator follows the pages, as ViewPagerHelper.bind does for a ViewPager.
     */
    public void bind(MagicIndicator indicator) {
        mIndicator = indicator;
    }

    public void setPageScollListener(PageScollListener listener) {
        mPageScollListener = listener;
    }

    /**
     * Scrolls to the given page; it is reported once the scroll settles.
     */
    public void setCurrentPosition(int position) {
        // It returns only when the page is both recorded and already settled; a page left partly
        // scrolled is scrolled back into place.
        if (position == mCurrentPosition && mLayoutManager.findFirstCompletelyVisibleItemPosition() == position) {
            return;
        }
        smoothScrollToPosition(position);
    }

    private void selectPage(int position) {
        // Repeated idle events on the same page do not notify anyone again.
        if (position == mCurrentPosition) {
            return;
        }
        mCurrentPosition = position;
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
        if (mPageScollListener != null) {
            mPageScollListener.onPageSelected(position);
        }
    }
}
