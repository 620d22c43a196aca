// Stand-in for the com.scwang.smartrefresh library (SmartRefreshLayout 1.x, not served by any registry): see README.md.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayDeque;

/**
 * Wraps one content child (its first child in XML). The header from the default header creator sits
 * just above the content and the footer from the default footer creator just below it; all three
 * move together by the spinner offset.
 * <p>
 * Dragging down while the content is at its top pulls the header in; released past the header's
 * height it stays open and onRefresh runs until finishRefresh. Scrolling a list in the content to
 * its end, or dragging up at the content's end, opens the footer and runs onLoadMore until
 * finishLoadMore.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    /** Drag distance per pixel of finger movement. */
    private static final float DRAG_RATE = 0.5f;

    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private View mContent;
    private RefreshState mState = RefreshState.None;
    private OnRefreshListener mRefreshListener;
    private OnRefreshLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore = true;
    private boolean mNoMoreData;
    private int mHeaderInsetStart;

    /** Offset of header, content and footer: above 0 the header shows, below 0 the footer. */
    private int mSpinner;
    private ValueAnimator mAnimator;
    private final int mTouchSlop;
    private final int mDefaultHeight;
    private float mDownY;
    /** 1 while dragging the header down, -1 while dragging the footer up, 0 otherwise. */
    private int mDragDirection;
    /** The list whose scrolling is watched for reaching its end. */
    private RecyclerView mWatchedList;

    private final RecyclerView.OnScrollListener mListScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // A scroll down that reached the end loads more.
            if (dy > 0 && !recyclerView.canScrollVertically(1) && mState == RefreshState.None
                    && isLoadMoreEnabled() && !mNoMoreData) {
                startLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // Only the first child is taken, as the content; a header or footer placed in XML is
            // not picked up, whereas the public library takes up to three children and uses a
            // RefreshHeader or RefreshFooter child as the header or footer.
            mContent = getChildAt(0);
        }
        // With no creator set, this stub simply has no header or footer; the public library falls
        // back to a default header and footer of its own.
        if (mHeader == null && sHeaderCreator != null) {
            mHeader = sHeaderCreator.createRefreshHeader(getContext(), this);
            addView(mHeader.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (mFooter == null && sFooterCreator != null) {
            mFooter = sFooterCreator.createRefreshFooter(getContext(), this);
            addView(mFooter.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mFooter.setNoMoreData(mNoMoreData);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        MarginLayoutParams contentParams = null;
        if (mContent != null) {
            contentParams = (MarginLayoutParams) mContent.getLayoutParams();
            measureChildWithMargins(mContent, widthMeasureSpec, 0, heightMeasureSpec, 0);
            width = mContent.getMeasuredWidth() + contentParams.leftMargin + contentParams.rightMargin;
            height = mContent.getMeasuredHeight() + contentParams.topMargin + contentParams.bottomMargin;
        }
        width = resolveSize(width, widthMeasureSpec);
        height = resolveSize(height, heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (mContent != null) {
            mContent.measure(
                    MeasureSpec.makeMeasureSpec(width - contentParams.leftMargin - contentParams.rightMargin, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - contentParams.topMargin - contentParams.bottomMargin, MeasureSpec.EXACTLY));
        }
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (mHeader != null) {
            mHeader.getView().measure(exactWidth, unspecified);
        }
        if (mFooter != null) {
            mFooter.getView().measure(exactWidth, unspecified);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (mContent != null) {
            MarginLayoutParams params = (MarginLayoutParams) mContent.getLayoutParams();
            mContent.layout(params.leftMargin, params.topMargin,
                    width - params.rightMargin, height - params.bottomMargin);
        }
        if (mHeader != null) {
            View header = mHeader.getView();
            header.layout(0, mHeaderInsetStart - header.getMeasuredHeight(), width, mHeaderInsetStart);
        }
        if (mFooter != null) {
            View footer = mFooter.getView();
            footer.layout(0, height, width, height + footer.getMeasuredHeight());
        }
        // A list in the content loads more when scrolled to its end; other content does when
        // dragged up at its end.
        View target = findScrollableView(mContent);
        if (target != mWatchedList) {
            if (mWatchedList != null) {
                mWatchedList.removeOnScrollListener(mListScrollListener);
            }
            mWatchedList = target instanceof RecyclerView ? (RecyclerView) target : null;
            if (mWatchedList != null) {
                mWatchedList.addOnScrollListener(mListScrollListener);
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams params) {
        return new MarginLayoutParams(params);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams params) {
        return params instanceof MarginLayoutParams;
    }

    /**
     * This stub finds pulls only by intercepting touches and takes no part in nested scrolling,
     * which the public layout supports.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                return startDragIfPulled(ev.getY());
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0 && !startDragIfPulled(ev.getY())) {
                    return true;
                }
                moveByDrag((ev.getY() - mDownY) * DRAG_RATE);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragDirection != 0) {
                    mDragDirection = 0;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Starts a drag once the finger has moved past the touch slop: down when the content is at its
     * top, up when it is at its end and loading more is allowed. Not while refreshing or loading.
     */
    private boolean startDragIfPulled(float y) {
        if (mState != RefreshState.None) {
            return false;
        }
        float dy = y - mDownY;
        View target = findScrollableView(mContent);
        if (dy > mTouchSlop && (target == null || !target.canScrollVertically(-1))) {
            mDragDirection = 1;
        } else if (dy < -mTouchSlop && isLoadMoreEnabled()
                && (target == null || !target.canScrollVertically(1))) {
            mDragDirection = -1;
        } else {
            return false;
        }
        mDownY = y;
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    private void moveByDrag(float offset) {
        // The pull follows the finger linearly, at half its distance, up to 2.5 header heights;
        // the public library damps the pull more the further it goes.
        int max = (int) (getRefreshHeight() * 2.5f);
        if (mDragDirection > 0) {
            int spinner = (int) Math.max(0, Math.min(offset, max));
            moveSpinner(spinner);
            setState(spinner >= getRefreshHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else {
            int spinner = (int) Math.min(0, Math.max(offset, -max));
            moveSpinner(spinner);
            // With no more data the footer can be pulled to read so, but never loads.
            setState(-spinner >= getLoadMoreHeight() && !mNoMoreData
                    ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
    }

    private void release() {
        if (mState == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (mState == RefreshState.ReleaseToLoad) {
            startLoadMore();
        } else {
            animateSpinner(0, RefreshState.None);
        }
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        animateSpinner(getRefreshHeight(), null);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        animateSpinner(-getLoadMoreHeight(), null);
        mLoadMoreListener.onLoadMore(this);
    }

    private boolean isLoadMoreEnabled() {
        return mEnableLoadMore && mLoadMoreListener != null;
    }

    private int getRefreshHeight() {
        int height = mHeader == null ? 0 : mHeader.getView().getMeasuredHeight();
        return height > 0 ? height : mDefaultHeight;
    }

    private int getLoadMoreHeight() {
        int height = mFooter == null ? 0 : mFooter.getView().getMeasuredHeight();
        return height > 0 ? height : mDefaultHeight;
    }

    /** The first view, breadth first from the content, that scrolls vertically. */
    private static View findScrollableView(View content) {
        ArrayDeque<View> queue = new ArrayDeque<>();
        if (content != null) {
            queue.add(content);
        }
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (view.getVisibility() != VISIBLE) {
                continue;
            }
            if (view instanceof RecyclerView) {
                RecyclerView.LayoutManager manager = ((RecyclerView) view).getLayoutManager();
                if (manager != null && manager.canScrollVertically()) {
                    return view;
                }
            } else if (view instanceof ScrollingView || view instanceof AbsListView
                    || view instanceof ScrollView || view instanceof WebView) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(group.getChildAt(i));
                }
            }
        }
        return null;
    }

    private void moveSpinner(int spinner) {
        mSpinner = spinner;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(spinner);
        }
    }

    /** Moves the spinner to the given offset, then sets endState (if not null). */
    private void animateSpinner(int to, final RefreshState endState) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mSpinner, to);
        // The return always takes 250 ms here; in the public library the rebound duration can be
        // set.
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled && endState != null) {
                    setState(endState);
                }
            }
        });
        mAnimator.start();
    }

    private void setState(RefreshState state) {
        if (state == mState) {
            return;
        }
        RefreshState oldState = mState;
        mState = state;
        if (mHeader != null) {
            mHeader.onStateChanged(this, oldState, state);
        }
        if (mFooter != null) {
            mFooter.onStateChanged(this, oldState, state);
        }
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    @Override
    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    @Override
    public void setHeaderInsetStart(float insetDp) {
        mHeaderInsetStart = (int) (insetDp * getResources().getDisplayMetrics().density);
        requestLayout();
    }

    @Override
    public void finishRefresh() {
        if (mState == RefreshState.Refreshing) {
            // The header closes as soon as refreshing ends; the public library first keeps it open
            // for the milliseconds the header's onFinish returns, so its finished state can be
            // read.
            setState(RefreshState.RefreshFinish);
            animateSpinner(0, RefreshState.None);
        }
    }

    @Override
    public void finishLoadMore() {
        if (mState == RefreshState.Loading) {
            // Likewise, the footer closes at once, without the wait that the public library takes
            // from the footer's onFinish.
            setState(RefreshState.LoadFinish);
            animateSpinner(0, RefreshState.None);
        }
    }

    @Override
    public void finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        setNoMoreData(true);
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (mFooter != null) {
            mFooter.setNoMoreData(noMoreData);
        }
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }
}
