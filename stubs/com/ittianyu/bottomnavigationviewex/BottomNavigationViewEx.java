// Stand-in for the com.ittianyu.bottomnavigationviewex library (not served by any registry): see README.md.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuView;

import com.google.android.material.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Material's BottomNavigationView with switches for its shifting behaviour and setters for the
 * label text sizes, the icons' top margin and the selected item by position.
 */
public class BottomNavigationViewEx extends BottomNavigationView {

    /** Label sizes in sp; 0 keeps Material's. */
    private float mLargeTextSize;
    private float mSmallTextSize;
    private boolean mAnimationEnabled = true;
    /** Icons' top margin in px; -1 keeps Material's. */
    private int mIconsMarginTop = -1;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** With shifting mode only the selected item shows its label and takes more width. */
    public void enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LABEL_VISIBILITY_SELECTED : LABEL_VISIBILITY_LABELED);
    }

    /** With item shifting mode the items slide sideways when the selection changes. */
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    /** With the animation the selected item's label grows to the large size; without, all labels keep the small size. */
    public void enableAnimation(boolean enable) {
        mAnimationEnabled = enable;
        applyTextSizes();
    }

    /** The selected item's label size in sp. */
    public void setLargeTextSize(float sp) {
        mLargeTextSize = sp;
        applyTextSizes();
    }

    /** The other items' label size in sp. */
    public void setSmallTextSize(float sp) {
        mSmallTextSize = sp;
        applyTextSizes();
    }

    /** The space above each icon, in dp. */
    public void setIconsMarginTop(int dp) {
        mIconsMarginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
        requestLayout();
    }

    /** Selects the menu item at this position, as a tap on it would. */
    public void setCurrentItem(int index) {
        setSelectedItemId(getMenu().getItem(index).getItemId());
    }

    private void applyTextSizes() {
        ViewGroup menuView = (ViewGroup) getMenuView();
        for (int i = 0; i < menuView.getChildCount(); i++) {
            View item = menuView.getChildAt(i);
            TextView smallLabel = item.findViewById(R.id.navigation_bar_item_small_label_view);
            TextView largeLabel = item.findViewById(R.id.navigation_bar_item_large_label_view);
            if (smallLabel == null || largeLabel == null) {
                continue;
            }
            if (mSmallTextSize > 0) {
                smallLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, mSmallTextSize);
            }
            if (!mAnimationEnabled) {
                largeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallLabel.getTextSize());
            } else if (mLargeTextSize > 0) {
                largeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, mLargeTextSize);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Material resets the icon margin whenever an item is checked, so it is set again before
        // every measure. With the animation the checked item's icon moves up by the amount its
        // label grows.
        if (mIconsMarginTop >= 0) {
            ViewGroup menuView = (ViewGroup) getMenuView();
            for (int i = 0; i < menuView.getChildCount(); i++) {
                View item = menuView.getChildAt(i);
                View icon = item.findViewById(R.id.navigation_bar_item_icon_view);
                TextView smallLabel = item.findViewById(R.id.navigation_bar_item_small_label_view);
                TextView largeLabel = item.findViewById(R.id.navigation_bar_item_large_label_view);
                if (icon == null || smallLabel == null || largeLabel == null) {
                    continue;
                }
                int shift = 0;
                MenuItemImpl itemData = ((MenuView.ItemView) item).getItemData();
                if (mAnimationEnabled && itemData != null && itemData.isChecked()) {
                    shift = (int) (smallLabel.getTextSize() - largeLabel.getTextSize());
                }
                ((MarginLayoutParams) icon.getLayoutParams()).topMargin = mIconsMarginTop + shift;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
