/*
 * An image tab for a MagicIndicator navigator that tints its drawable through a color filter and
 * grows or shrinks it as the pager scrolls. onSelected and onDeselected set the selected or normal
 * tint at once, while onLeave and onEnter blend between the two tints with ArgbEvaluatorHolder and
 * scale between mMinScale and 1 by the scroll fraction. Its measured size comes from a dimension
 * resource whatever the parent offers, and every content bound it reports is 0.
 */
package com.almetor.soubaobao.MagicView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.almetor.soubaobao.R;

import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

public class IndicatorImageView extends AppCompatImageView implements IMeasurablePagerTitleView {

    protected int mSelectedColor;
    protected int mNormalColor;
    private float mMinScale = 0.75f;


    public IndicatorImageView(Context context) {
        this(context, null);
    }


    public IndicatorImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public IndicatorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int padding = UIUtil.dip2px(context, 8);
        // 8dp on the left and right and 4dp at the bottom, converted to pixels.
        setPadding(padding, 0, padding, UIUtil.dip2px(context, 4));

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure specs are ignored: width is the dp_55 dimension in pixels and
        // height is width / 1.3 truncated, e.g. a 130 px width gives a 100 px height.
        int width = (int) getResources().getDimension(R.dimen.dp_55);
        setMeasuredDimension(width, (int) (width / 1.3));
    }

    @Override
    public void onSelected(int index, int totalCount) {
        this.setColorFilter(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        this.setColorFilter(mNormalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setScaleX((mMinScale - 1.0f) * leavePercent + 1.0f);
        setScaleY((mMinScale - 1.0f) * leavePercent + 1.0f);
        // Blends from the selected color at leavePercent 0 to the normal color at 1; halfway it is
        // the ARGB midpoint of the two.
        int evaluate = ArgbEvaluatorHolder.eval(leavePercent, mSelectedColor, mNormalColor);
        this.setColorFilter(evaluate);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setScaleX(mMinScale + (1.0f - mMinScale) * enterPercent);
        setScaleY(mMinScale + (1.0f - mMinScale) * enterPercent);
        // Start and end colors are the reverse of onLeave, so enterPercent 1 gives the full
        // selected tint.
        int evaluate = ArgbEvaluatorHolder.eval(enterPercent, mNormalColor, mSelectedColor);
        this.setColorFilter(evaluate);
    }

    @Override
    public int getContentBottom() {
        // All four content bounds are 0, so an indicator that sizes itself from them gets no width
        // or height from this tab.
        return 0;
    }

    @Override
    public int getContentLeft() {
        return 0;
    }

    @Override
    public int getContentRight() {
        return 0;
    }

    @Override
    public int getContentTop() {
        return 0;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public int getNormalColor() {
        return mNormalColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }
}
