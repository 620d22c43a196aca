package com.almetor.soubaobao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.almetor.soubaobao.R;

/**
 * Line indicator for a banner: a track split into one segment per page, with the segment of the
 * current page drawn in the selected colour and sliding along while the pages are swiped.
 */
public class BannerIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mNormalColor;
    private final int mSelectedColor;

    private ViewPager2 mViewPager;
    /** The pager holds a copy of the last page before the first and of the first after the last. */
    private boolean mLoop;
    private int mPosition;
    private float mOffset;

    public BannerIndicator(Context context) {
        this(context, null);
    }

    public BannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BannerIndicator);
        mNormalColor = array.getColor(R.styleable.BannerIndicator_bannerIndicatorNormalColor, Color.parseColor("#66FFFFFF"));
        mSelectedColor = array.getColor(R.styleable.BannerIndicator_bannerIndicatorSelectedColor, Color.WHITE);
        array.recycle();
    }

    /**
     * Follows the pages of the given pager.
     *
     * @param loop true when the pager is a looping banner with one extra copy at each end
     */
    public void setViewPager(ViewPager2 viewPager, boolean loop) {
        mViewPager = viewPager;
        mLoop = loop;
        mPosition = viewPager.getCurrentItem();
        mOffset = 0;
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mPosition = position;
                mOffset = positionOffset;
                invalidate();
            }
        });
        invalidate();
    }

    /** Number of real pages. */
    private int getPageCount() {
        RecyclerView.Adapter<?> adapter = mViewPager == null ? null : mViewPager.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int count = adapter.getItemCount();
        return mLoop && count > 2 ? count - 2 : count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        if (count <= 1) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = height / 2;
        float left = getPaddingLeft();
        float top = getPaddingTop();

        mPaint.setColor(mNormalColor);
        mRect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        int real = mPosition;
        if (mLoop && mViewPager.getAdapter().getItemCount() > count) {
            real = (mPosition - 1 + count) % count;
        }
        float offset = real == count - 1 ? 0 : mOffset;
        float segment = width / count;
        float segmentLeft = left + segment * (real + offset);
        mPaint.setColor(mSelectedColor);
        mRect.set(segmentLeft, top, segmentLeft + segment, top + height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }
}
