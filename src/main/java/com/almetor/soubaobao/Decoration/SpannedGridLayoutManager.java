package com.almetor.soubaobao.Decoration;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 可跨行跨列的网格布局
 * A vertical grid of square-ish cells: each item covers the columns and rows its SpanInfo asks
 * for, placed at the first free spot, row by row from the left. A cell is the width divided by
 * the column count wide, and that width divided by cellAspectRatio high. Every item is laid out
 * (the grid is meant for a few items).
 */
public class SpannedGridLayoutManager extends RecyclerView.LayoutManager {

    /** Tells how many columns and rows the item at a position covers. */
    public interface GridSpanLookup {
        SpanInfo getSpanInfo(int position);
    }

    /** 跨度信息: the columns and rows an item covers. */
    public static class SpanInfo {

        public final int columnSpan;
        public final int rowSpan;

        public SpanInfo(int columnSpan, int rowSpan) {
            this.columnSpan = columnSpan;
            this.rowSpan = rowSpan;
        }
    }

    private final GridSpanLookup mSpanLookup;
    private final int mColumns;
    private final float mCellAspectRatio;

    /** Per position: first column, first row, columns and rows covered. */
    private int[] mColumn = new int[0];
    private int[] mRow = new int[0];
    private int[] mColumnSpan = new int[0];
    private int[] mRowSpan = new int[0];
    private int mRowCount;

    private int mContentHeight;
    private int mScrollOffset;

    public SpannedGridLayoutManager(GridSpanLookup spanLookup, int columns, float cellAspectRatio) {
        mSpanLookup = spanLookup;
        mColumns = columns;
        mCellAspectRatio = cellAspectRatio;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        place(count);

        int cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / mColumns;
        int cellHeight = (int) (cellWidth / mCellAspectRatio);
        mContentHeight = mRowCount * cellHeight;
        mScrollOffset = Math.max(0, Math.min(mScrollOffset, mContentHeight - getVisibleHeight()));

        Rect insets = new Rect();
        for (int position = 0; position < count; position++) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            int width = mColumnSpan[position] * cellWidth;
            int height = mRowSpan[position] * cellHeight;
            calculateItemDecorationsForChild(view, insets);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int childWidth = width - insets.left - insets.right - params.leftMargin - params.rightMargin;
            int childHeight = height - insets.top - insets.bottom - params.topMargin - params.bottomMargin;
            view.measure(View.MeasureSpec.makeMeasureSpec(Math.max(0, childWidth), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), View.MeasureSpec.EXACTLY));
            int left = getPaddingLeft() + mColumn[position] * cellWidth;
            int top = getPaddingTop() + mRow[position] * cellHeight - mScrollOffset;
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);
        }
    }

    /** Finds each item's spot: the first one, row by row and left to right, where it fits. */
    private void place(int count) {
        mColumn = new int[count];
        mRow = new int[count];
        mColumnSpan = new int[count];
        mRowSpan = new int[count];
        List<boolean[]> taken = new ArrayList<>();
        mRowCount = 0;
        for (int position = 0; position < count; position++) {
            SpanInfo info = mSpanLookup.getSpanInfo(position);
            int columnSpan = Math.max(1, Math.min(info.columnSpan, mColumns));
            int rowSpan = Math.max(1, info.rowSpan);
            int row = 0;
            int column = 0;
            search:
            for (row = 0; ; row++) {
                for (column = 0; column + columnSpan <= mColumns; column++) {
                    if (isFree(taken, row, column, columnSpan, rowSpan)) {
                        break search;
                    }
                }
            }
            for (int r = row; r < row + rowSpan; r++) {
                while (taken.size() <= r) {
                    taken.add(new boolean[mColumns]);
                }
                for (int c = column; c < column + columnSpan; c++) {
                    taken.get(r)[c] = true;
                }
            }
            mColumn[position] = column;
            mRow[position] = row;
            mColumnSpan[position] = columnSpan;
            mRowSpan[position] = rowSpan;
            mRowCount = Math.max(mRowCount, row + rowSpan);
        }
    }

    private static boolean isFree(List<boolean[]> taken, int row, int column, int columnSpan, int rowSpan) {
        for (int r = row; r < row + rowSpan && r < taken.size(); r++) {
            for (int c = column; c < column + columnSpan; c++) {
                if (taken.get(r)[c]) {
                    return false;
                }
            }
        }
        return true;
    }

    private int getVisibleHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public boolean canScrollVertically() {
        return mContentHeight > getVisibleHeight();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = Math.max(-mScrollOffset, Math.min(dy, mContentHeight - getVisibleHeight() - mScrollOffset));
        mScrollOffset += scrolled;
        offsetChildrenVertical(-scrolled);
        return scrolled;
    }

    int getColumnCount() {
        return mColumns;
    }

    /** The first column the item at position covers. */
    int getColumn(int position) {
        return mColumn[position];
    }

    int getColumnSpan(int position) {
        return mColumnSpan[position];
    }

    /** Whether the item at position reaches the grid's last row. */
    boolean isInLastRow(int position) {
        return mRow[position] + mRowSpan[position] == mRowCount;
    }
}
