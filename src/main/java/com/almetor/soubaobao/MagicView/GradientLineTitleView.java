/*
 * A centered, single-line tab title for a MagicIndicator navigator whose text is painted with a
 * three-stop gradient through ShapeTextView's text color builder. Selection makes it bold at
 * mSelectedSize and deselection makes it normal weight at mNormalSize, both in pixels. While the
 * pager scrolls, onLeave and onEnter scale it between mMinScale and 1 (when mIsScale is set) and
 * switch the gradient between the normal and selected colors, with mIsFirst limiting the selected
 * repaint to once per enter. The getContent methods report a box the width of the longest text
 * line and the font's height, centered in the view, for an indicator to track. Colors, sizes and
 * orientation all default to 0, so the setters need to be called before the tab is shown.
 */
package com.almetor.soubaobao.MagicView;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import com.hjq.shape.view.ShapeTextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

public class GradientLineTitleView extends ShapeTextView implements IMeasurablePagerTitleView {

    protected int mSelectedStartColor;
    protected int mSelectedCenterColor;
    protected int mSelectedEndColor;
    protected int mNormalStartColor;
    protected int mNormalCenterColor;
    protected int mNormalEndColor;
    /**
     * Passed unchanged to the builder's setTextGradientOrientation in both the normal and the
     * selected paint.
     */
    private int mOrientation = 1;
    /**
     * Scale a tab reaches when it is fully left; 1 is its scale when fully entered.
     */
    private float mMinScale = 0.75f;
    protected float mNormalSize;
    protected float mSelectedSize;
    private boolean mIsScale=true;
    private boolean mIsFirst = true;

    public GradientLineTitleView(Context context) {
        // Only this one-argument constructor exists, so the view is built in code; inflating it
        // from XML would need a (Context, AttributeSet) constructor.
        super(context, null);
        setGravity(Gravity.CENTER);
        int padding = UIUtil.dip2px(context, 7);
        // 7dp converted to pixels, applied to the right side only.
        setPadding(0, 0, padding, 0);
        setSingleLine();//单行显示
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        this.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        // The unit is pixels, so mSelectedSize and mNormalSize must already be pixel values rather
        // than sp.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSelectedSize);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        this.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNormalSize);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (mIsScale) {
            // Linear shrink from 1 to mMinScale: with 0.75, leavePercent 0 gives 1.0, 0.5 gives
            // (0.75 - 1) * 0.5 + 1 = 0.875, and 1 gives 0.75.
            setScaleX((mMinScale - 1.0f) * leavePercent + 1.0f);
            setScaleY((mMinScale - 1.0f) * leavePercent + 1.0f);
        }

        // The gradient is not blended with leavePercent: the normal colors go on at the first
        // leave callback and stay, and mIsFirst is re-armed for the next enter.
        this.getTextColorBuilder()
                .setTextGradientColors(mNormalStartColor, mNormalCenterColor, mNormalEndColor)
                .setTextGradientOrientation(mOrientation)
                .intoTextColor();
        mIsFirst = true;
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (mIsScale) {
            // Mirror of onLeave: enterPercent 0 gives 0.75, 0.5 gives 0.75 + 0.25 * 0.5 = 0.875,
            // and 1 gives full size.
            setScaleX(mMinScale + (1.0f - mMinScale) * enterPercent);
            setScaleY(mMinScale + (1.0f - mMinScale) * enterPercent);
        }

        if(mIsFirst){
            this.getTextColorBuilder()
                    .setTextGradientColors(mSelectedStartColor, mSelectedCenterColor, mSelectedEndColor)
                    .setTextGradientOrientation(mOrientation)
                    .intoTextColor();
            mIsFirst = false;
        }
    }
    @Override
    public int getContentLeft() {
        Rect bound = new Rect();
        String sampleText;

        // For multi-line text the line with the most characters is measured, e.g. "ab\ncdef"
        // measures "cdef"; lines are compared by character count, not by drawn width.
        if (getText().toString().contains("\n")) {
            String[] sampleTexts = getText().toString().split("\\n");
            sampleText = "";
            for (String string : sampleTexts) {
                if (string.length() > sampleText.length()) {
                    sampleText = string;
                }
            }
        } else {
            sampleText = getText().toString();
        }

        getPaint().getTextBounds(sampleText, 0, sampleText.length(), bound);
        int contentWidth = bound.width();
        // Centers the text width in the view: left 100, width 80 and text width 40 give 100 + 40 -
        // 20 = 120.
        return getLeft() + getWidth() / 2 - contentWidth / 2;
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        // Font height is bottom minus top of the font metrics; with height 60 and font height 20
        // this gives 20, measured from the view's own top edge because no getTop() is added here,
        // unlike the horizontal bounds.
        return (int) (getHeight() / 2 - contentHeight / 2);
    }

    @Override
    public int getContentRight() {
        Rect bound = new Rect();
        String sampleText;

        if (getText().toString().contains("\n")) {
            String[] sampleTexts = getText().toString().split("\\n");
            sampleText = "";
            for (String string : sampleTexts) {
                if (string.length() > sampleText.length()) {
                    sampleText = string;
                }
            }
        } else {
            sampleText = getText().toString();
        }

        getPaint().getTextBounds(sampleText, 0, sampleText.length(), bound);
        int contentWidth = bound.width();
        // Same measurement as getContentLeft; left 100, width 80 and text width 40 give 100 + 40 +
        // 20 = 160.
        return getLeft() + getWidth() / 2 + contentWidth / 2;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        // Height 60 and font height 20 give 30 + 10 = 40.
        return (int) (getHeight() / 2 + contentHeight / 2);
    }

    public void setSelectedStartColor(int mSelectedStartColor) {
        this.mSelectedStartColor = mSelectedStartColor;
    }

    public void setSelectedCenterColor(int mSelectedCenterColor) {
        this.mSelectedCenterColor = mSelectedCenterColor;
    }

    public void setSelectedEndColor(int mSelectedEndColor) {
        this.mSelectedEndColor = mSelectedEndColor;
    }

    public void setNormalStartColor(int mNormalStartColor) {
        this.mNormalStartColor = mNormalStartColor;
    }

    public void setNormalCenterColor(int mNormalCenterColor) {
        this.mNormalCenterColor = mNormalCenterColor;
    }

    public void setNormalEndColor(int mNormalEndColor) {
        this.mNormalEndColor = mNormalEndColor;
    }

    public void setOrientation(int mOrientation) {
        this.mOrientation = mOrientation;
    }

    public void setNormalSize(float mNormalSize) {
        this.mNormalSize = mNormalSize;
    }

    public void setSelectedSize(float mSelectedSize) {
        this.mSelectedSize = mSelectedSize;
    }

    /**
     * With false, onLeave and onEnter leave scaleX and scaleY as they are and only switch the
     * gradient.
     */
    public void setIsScale(boolean isScale) {
        this.mIsScale = isScale;
    }
}
