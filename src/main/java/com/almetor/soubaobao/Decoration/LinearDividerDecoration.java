/*
 * Leaves dividerSize px after every item, the last one included, and paints that gap in one
 * colour. getItemOffsets and onDraw both branch on isVertical, which compares against
 * RecyclerView.VERTICAL, so any other orientation value is treated as horizontal. Drawing takes
 * each child's margin and translation into account, so the divider moves with the item during
 * animations.
 */
package com.almetor.soubaobao.Decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * desc   : 线性分割线
 * A divider of dividerPx in color after every item: below it in a vertical list (orientation 1),
 * to its right in a horizontal one (orientation 0).
 */
public class LinearDividerDecoration extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final int mDividerSize;
    private final Paint mPaint = new Paint();

    public LinearDividerDecoration(int orientation, int dividerSize, int color) {
        mOrientation = orientation;
        mDividerSize = dividerSize;
        // color is an ARGB value passed straight to the paint, not a colour resource id.
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private boolean isVertical() {
        return mOrientation == RecyclerView.VERTICAL;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (isVertical()) {
            outRect.set(0, 0, 0, mDividerSize);
        } else {
            outRect.set(0, 0, mDividerSize, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Translations are rounded to whole pixels so the divider follows items that are being
            // animated.
            int translationX = Math.round(child.getTranslationX());
            int translationY = Math.round(child.getTranslationY());
            if (isVertical()) {
                int top = child.getBottom() + params.bottomMargin + translationY;
                // A vertical divider spans the parent's width inside its padding, not just the
                // child's width.
                canvas.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mDividerSize, mPaint);
            } else {
                int left = child.getRight() + params.rightMargin + translationX;
                // A horizontal divider spans the parent's height inside its padding.
                canvas.drawRect(left, parent.getPaddingTop(), left + mDividerSize, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
