// Stand-in for the com.weigan.loopview library (not served by any registry): see README.md.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items. The item in the middle, between the two lines, is the selected one;
 * dragging up or down turns the wheel, and on release it settles on the nearest item and tells
 * the listener.
 */
public class LoopView extends View {

    /** Items shown at once: the selected one and three on each side. */
    private static final int VISIBLE_ITEMS = 7;

    private final List<String> mItems = new ArrayList<>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private OnItemSelectedListener mListener;
    private int mTextColor = 0xFF313131;
    private static final int OUTER_TEXT_COLOR = 0xFFAFAFAF;
    private int mItemSpace;
    private int mSelectedIndex;
    /** How far the wheel is turned, in pixels: item i is in the middle at i * item height. */
    private float mScrollOffset;
    private float mLastY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        mItemSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        mLinePaint.setColor(0xFFD5D5D5);
        mLinePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    public void setListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /** Shows these items with the first one selected. */
    public void setItems(List<String> items) {
        mItems.clear();
        mItems.addAll(items);
        mSelectedIndex = 0;
        mScrollOffset = 0;
        requestLayout();
        invalidate();
    }

    /** Turns the wheel to the item at this index, without telling the listener. */
    public void setCurrentPosition(int position) {
        if (position < 0 || position >= mItems.size()) {
            return;
        }
        mSelectedIndex = position;
        mScrollOffset = position * getItemHeight();
        invalidate();
    }

    /** The index of the item in the middle. */
    public int getSelectedItem() {
        return mSelectedIndex;
    }

    /** Text size in pixels. */
    public void setTextSize(float size) {
        mTextPaint.setTextSize(size);
        mScrollOffset = mSelectedIndex * getItemHeight();
        requestLayout();
        invalidate();
    }

    /** Colour of the selected item's text. */
    public void setTextColor(int color) {
        mTextColor = color;
        invalidate();
    }

    /** Colour of the two lines around the selected item. */
    public void setLineColor(int color) {
        mLinePaint.setColor(color);
        invalidate();
    }

    /** Space between two items, in pixels. */
    public void setItemSpace(int space) {
        mItemSpace = space;
        mScrollOffset = mSelectedIndex * getItemHeight();
        requestLayout();
        invalidate();
    }

    private float getItemHeight() {
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        return metrics.descent - metrics.ascent + mItemSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (String item : mItems) {
            widest = Math.max(widest, mTextPaint.measureText(item));
        }
        int width = (int) widest + getPaddingLeft() + getPaddingRight();
        int height = (int) (getItemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = getItemHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, mLinePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, mLinePaint);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float baselineShift = -(metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < mItems.size(); i++) {
            float itemCenterY = centerY + i * itemHeight - mScrollOffset;
            if (itemCenterY < -itemHeight || itemCenterY > getHeight() + itemHeight) {
                continue;
            }
            boolean inMiddle = Math.abs(itemCenterY - centerY) < itemHeight / 2;
            mTextPaint.setColor(inMiddle ? mTextColor : OUTER_TEXT_COLOR);
            canvas.drawText(mItems.get(i), centerX, itemCenterY + baselineShift, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mItems.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // The wheel keeps the drag, so a scrolling parent or a bottom sheet doesn't take it.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float maxOffset = (mItems.size() - 1) * getItemHeight();
                mScrollOffset = Math.max(0, Math.min(maxOffset, mScrollOffset + mLastY - event.getY()));
                mLastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                int index = Math.round(mScrollOffset / getItemHeight());
                mScrollOffset = index * getItemHeight();
                invalidate();
                if (index != mSelectedIndex) {
                    mSelectedIndex = index;
                    if (mListener != null) {
                        mListener.onItemSelected(index);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
