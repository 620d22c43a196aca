/*
 * Gives a grid equal-width columns with gaps between them and a gap under each row, and paints
 * those gaps in one colour. getItemOffsets reads the column, span and last-row state from
 * GridLayoutManager's SpanSizeLookup or from SpannedGridLayoutManager's placement; any other
 * manager counts as a single full-width column. onDraw then fills the strips those offsets leave
 * around each child. Instances come only from the Builder, which collects the sizes in px, the
 * colour and the last-line flag.
 */
package com.almetor.soubaobao.Decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * desc   : 网格分割线
 * Spacing in a grid: horizontalSpan between columns, verticalSpan below each row (below the
 * last one too, unless showLastLine is off), drawn in the colour given. Columns keep equal widths.
 * Works with GridLayoutManager and SpannedGridLayoutManager; other layouts count as one column.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHorizontalSpan;
    private final int mVerticalSpan;
    private final boolean mShowLastLine;
    private final Paint mPaint = new Paint();
    private final Rect mBounds = new Rect();

    private GridItemDecoration(Builder builder) {
        // The Builder's float spans are cut to whole pixels here, so 10.7px becomes 10px.
        mHorizontalSpan = (int) builder.mHorizontalSpan;
        mVerticalSpan = (int) builder.mVerticalSpan;
        mShowLastLine = builder.mShowLastLine;
        // If setColorResource is never called the colour stays 0, which is fully transparent, so
        // onDraw draws nothing.
        mPaint.setColor(builder.mColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, gets no spacing at all.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int itemCount = state.getItemCount();
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        // This default marks only the very last item as the last row; it holds for managers other
        // than the two grids below.
        boolean lastRow = position == itemCount - 1;
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            spanCount = grid.getSpanCount();
            spanIndex = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            // A row is last when it shares the last item's span group: with 3 columns and 7
            // single-span items, position 6 is in group 2 and is last, while position 5 is in
            // group 1 and is not.
            lastRow = lookup.getSpanGroupIndex(position, spanCount) == lookup.getSpanGroupIndex(itemCount - 1, spanCount);
        } else if (manager instanceof SpannedGridLayoutManager) {
            SpannedGridLayoutManager spanned = (SpannedGridLayoutManager) manager;
            spanCount = spanned.getColumnCount();
            // These come from arrays that SpannedGridLayoutManager fills in place() during
            // onLayoutChildren, before it asks for each child's decoration insets.
            spanIndex = spanned.getColumn(position);
            spanSize = spanned.getColumnSpan(position);
            lastRow = spanned.isInLastRow(position);
        }
        // Each item gives up the same width in total, so the columns stay equal.
        int left = spanIndex * mHorizontalSpan / spanCount;
        // Worked example with a 12px span and 3 columns: column 0 gets left 0 and right 8, column
        // 1 gets 4 and 4, and column 2 gets 8 and 0, so every item gives up 8px and each gap
        // between columns is 12px.
        int right = mHorizontalSpan - (spanIndex + spanSize) * mHorizontalSpan / spanCount;
        int bottom = lastRow && !mShowLastLine ? 0 : mVerticalSpan;
        outRect.set(left, 0, right, bottom);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A transparent paint would draw nothing visible, so the loop is skipped.
        if (mPaint.getAlpha() == 0) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bounds include the child's margins and the insets set by getItemOffsets, so the
            // area they add around the child is exactly the spacing.
            manager.getDecoratedBoundsWithMargins(child, mBounds);
            // The decoration's area: the decorated bounds around the child.
            canvas.drawRect(mBounds.left, mBounds.top, child.getLeft(), mBounds.bottom, mPaint);
            canvas.drawRect(child.getRight(), mBounds.top, mBounds.right, mBounds.bottom, mPaint);
            // The bottom strip covers only the child's width, because the side strips already run
            // the full decorated height and fill the corners; no top strip is needed, since the
            // top offset is always 0.
            canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), mBounds.bottom, mPaint);
        }
    }

    public static class Builder {

        private final Context mContext;
        private float mHorizontalSpan;
        private float mVerticalSpan;
        private int mColor;
        /**
         * The gap under the last row is shown unless setShowLastLine(false) is called.
         */
        private boolean mShowLastLine = true;

        public Builder(Context context) {
            mContext = context;
        }

        /** 列间距 (px) */
        public Builder setHorizontalSpan(float horizontalSpan) {
            mHorizontalSpan = horizontalSpan;
            return this;
        }

        /** 列间距, a dimension resource. */
        public Builder setHorizontalSpan(@DimenRes int horizontalSpan) {
            // Java picks an overload by argument type, so setHorizontalSpan(10) calls this one and
            // reads 10 as a dimension resource id; pixel values must be passed as floats, such as
            // 10f.
            return setHorizontalSpan(mContext.getResources().getDimension(horizontalSpan));
        }

        /** 行间距 (px) */
        public Builder setVerticalSpan(float verticalSpan) {
            mVerticalSpan = verticalSpan;
            return this;
        }

        /** 行间距, a dimension resource. */
        public Builder setVerticalSpan(@DimenRes int verticalSpan) {
            return setVerticalSpan(mContext.getResources().getDimension(verticalSpan));
        }

        /** 分割线颜色 */
        public Builder setColorResource(@ColorRes int color) {
            // The colour is looked up at once from mContext, so later theme changes do not affect
            // it.
            mColor = ContextCompat.getColor(mContext, color);
            return this;
        }

        /** 是否显示最后一行下方的间距 */
        public Builder setShowLastLine(boolean showLastLine) {
            mShowLastLine = showLastLine;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(this);
        }
    }
}
