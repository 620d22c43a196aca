// Stand-in for the net.lucode.hackware.magicindicator library (a modified MagicIndicator, not served by any registry): see README.md.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter's titles in a row with its indicator behind them. In adjust mode the titles share
 * the width equally; otherwise each takes its own width and the row scrolls sideways, keeping the
 * selected title centred.
 */
public class CommonNavigator extends FrameLayout {

    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private final List<View> mTitleViews = new ArrayList<>();
    /** How selected each title is, from 0 (not at all) to 1. */
    private float[] mSelectedness = new float[0];
    private int mCurrentIndex;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
    private int mLastPosition;
    private float mLastOffset;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
        rebuild();
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // Setting the same adapter again rebuilds everything in this stub, whereas the library's
        // CommonNavigator returns at once when given the adapter it already has.
        if (mAdapter == adapter) {
            rebuild();
            return;
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        rebuild();
    }

    /** Builds the titles and indicator from the adapter, keeping the selected index if it still exists. */
    private void rebuild() {
        removeAllViews();
        mTitleViews.clear();
        mIndicator = null;
        mScrollView = null;
        if (mAdapter == null) {
            mSelectedness = new float[0];
            return;
        }
        int count = mAdapter.getCount();
        FrameLayout content = new FrameLayout(getContext());
        if (mAdjustMode) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(getContext());
            mScrollView.setHorizontalScrollBarEnabled(false);
            mScrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        IPagerIndicator indicator = mAdapter.getIndicator(getContext());
        if (indicator != null) {
            mIndicator = indicator;
            content.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(mTitleContainer, new LayoutParams(
                mAdjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < count; i++) {
            View title = (View) mAdapter.getTitleView(getContext(), i);
            LinearLayout.LayoutParams params = mAdjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mTitleContainer.addView(title, params);
            mTitleViews.add(title);
        }
        // Title sizes change with selection, so the indicator and the scroll follow every layout.
        mTitleContainer.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (mIndicator != null) {
                    ((View) mIndicator).invalidate();
                }
                scrollToTitle(mLastPosition, mLastOffset);
            }
        });
        if (mIndicator != null) {
            mIndicator.setTitleViews(mTitleViews);
        }

        mSelectedness = new float[count];
        if (mCurrentIndex >= count) {
            mCurrentIndex = Math.max(0, count - 1);
        }
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) mTitleViews.get(i);
            if (i == mCurrentIndex) {
                title.onSelected(i, count);
                title.onEnter(i, count, 1f, false);
                mSelectedness[i] = 1f;
            } else {
                title.onDeselected(i, count);
                title.onLeave(i, count, 1f, false);
            }
        }
        showScroll(mCurrentIndex, 0f, 0);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        showScroll(position, positionOffset, positionOffsetPixels);
    }

    public void onPageSelected(int position) {
        int count = mTitleViews.size();
        if (position < 0 || position >= count) {
            return;
        }
        if (position != mCurrentIndex) {
            if (mCurrentIndex < count) {
                ((IPagerTitleView) mTitleViews.get(mCurrentIndex)).onDeselected(mCurrentIndex, count);
            }
            ((IPagerTitleView) mTitleViews.get(position)).onSelected(position, count);
            mCurrentIndex = position;
        }
        // Without a scroll in progress no scroll events follow, so the titles and indicator jump.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            showScroll(position, 0f, 0);
        }
    }

    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
    }

    /**
     * Shows the pager between page position and the next one (offset 0 to 1): the title at
     * position is 1 - offset selected and the next one offset selected.
     */
    private void showScroll(int position, float offset, int offsetPixels) {
        int count = mTitleViews.size();
        boolean leftToRight = position + offset >= mLastPosition + mLastOffset;
        mLastPosition = position;
        mLastOffset = offset;
        for (int i = 0; i < count; i++) {
            float selectedness = 0f;
            if (i == position) {
                selectedness = 1f - offset;
            } else if (i == position + 1) {
                selectedness = offset;
            }
            float old = mSelectedness[i];
            IPagerTitleView title = (IPagerTitleView) mTitleViews.get(i);
            if (selectedness > old) {
                title.onEnter(i, count, selectedness, leftToRight);
            } else if (selectedness < old) {
                title.onLeave(i, count, 1f - selectedness, leftToRight);
            }
            mSelectedness[i] = selectedness;
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, offset, offsetPixels);
        }
        scrollToTitle(position, offset);
    }

    /** Scrolls the row so the point between the two titles the pager is between sits in the middle. */
    private void scrollToTitle(int position, float offset) {
        int count = mTitleViews.size();
        if (mScrollView == null || position < 0 || position >= count) {
            return;
        }
        View current = mTitleViews.get(position);
        View next = mTitleViews.get(Math.min(position + 1, count - 1));
        float currentCenter = (current.getLeft() + current.getRight()) / 2f;
        float nextCenter = (next.getLeft() + next.getRight()) / 2f;
        float center = currentCenter + (nextCenter - currentCenter) * offset;
        mScrollView.scrollTo((int) (center - mScrollView.getWidth() / 2f), 0);
    }
}
