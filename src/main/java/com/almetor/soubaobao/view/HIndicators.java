package com.almetor.soubaobao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.almetor.soubaobao.R;

/**
 * Horizontal scroll indicator for a RecyclerView: a rounded track with a thumb that moves from the
 * left end to the right end as the list scrolls horizontally.
 */
public class HIndicators extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mTrackColor;
    private final int mThumbColor;
    /** Thumb width as a part of the track width. */
    private float mRatio = 0.5f;
    /** Scroll position, 0 (start) to 1 (end). */
    private float mProgress;

    public HIndicators(Context context) {
        this(context, null);
    }

    public HIndicators(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HIndicators);
        mTrackColor = array.getColor(R.styleable.HIndicators_hIndicatorTrackColor, Color.parseColor("#EEEEEE"));
        mThumbColor = array.getColor(R.styleable.HIndicators_hIndicatorThumbColor, Color.parseColor("#DB2930"));
        array.recycle();
    }

    /**
     * Sets the thumb width as a part of the track width (0 to 1).
     */
    public void set(float ratio) {
        mRatio = Math.max(0f, Math.min(1f, ratio));
        invalidate();
    }

    /**
     * Follows the horizontal scrolling of the given list.
     */
    public void bindRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                int range = view.computeHorizontalScrollRange() - view.computeHorizontalScrollExtent();
                mProgress = range > 0 ? Math.max(0f, Math.min(1f,
                        (float) view.computeHorizontalScrollOffset() / range)) : 0f;
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = height / 2;
        float left = getPaddingLeft();
        float top = getPaddingTop();

        mPaint.setColor(mTrackColor);
        mRect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        float thumbWidth = width * mRatio;
        float thumbLeft = left + (width - thumbWidth) * mProgress;
        mPaint.setColor(mThumbColor);
        mRect.set(thumbLeft, top, thumbLeft + thumbWidth, top + height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }
}
