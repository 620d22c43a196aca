/*
 * A two-line tab title for a MagicIndicator navigator: it inflates a layout holding a
 * gradient-text main title and a subtitle with a drawable background, and swaps both between a
 * selected style and a normal style as the tab is scrolled in and out. onEnter and onLeave share
 * the mIsFirst flag, so the selected style is painted once when a tab is entered and painted again
 * only after onLeave has run. The reported content bounds are the whole view frame in parent
 * coordinates, so an indicator that follows them spans both lines.
 */
package com.almetor.soubaobao.MagicView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.almetor.soubaobao.R;
import com.hjq.shape.view.ShapeTextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

public class ElectricBusinessIndicator extends FrameLayout implements IMeasurablePagerTitleView {

    /**
     * Looked up by id from the inflated layout; the ShapeTextView setter only replaces this
     * reference, so later styling and text go to whichever view it then holds, attached or not.
     */
    private ShapeTextView mainTitle;
    private TextView subTitle;
    protected int mSelectedColor;
    protected int mNormalColor;
    /**
     * True means the next onEnter must repaint the selected style; it starts true so that the
     * first enter after creation highlights the tab.
     */
    private boolean mIsFirst = true;
    public ShapeTextView getMainTitle() {
        return mainTitle;
    }
    public void setMainTitle(ShapeTextView mainTitle) {
        this.mainTitle = mainTitle;
    }
    public TextView getSubTitle() {
        return subTitle;
    }
    public void setSubTitle(TextView subTitle) {
        this.subTitle = subTitle;
    }
    public ElectricBusinessIndicator(Context context) {
        this(context,null);
    }
    public ElectricBusinessIndicator(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public ElectricBusinessIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached as children of this FrameLayout before initViews runs; if the two
        // calls were swapped, findViewById would find nothing and both title fields would stay
        // null.
        inflate(context, R.layout.eb_title_layout, this);
        initViews();
    }
    private void initViews() {
        mainTitle = findViewById(R.id.main_title);
        subTitle = findViewById(R.id.sub_title);
    }
    @Override
    public void onSelected(int index, int totalCount) {
    }
    @Override
    public void onDeselected(int index, int totalCount) {

    }
    /**
     * Sets both titles to the flat grey style whatever leavePercent is, so the change is a switch,
     * not a fade, and lets the next onEnter highlight the tab again.
     */
    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        mainTitle.getTextColorBuilder()
                .setTextGradientColors(Color.parseColor("#999999"), Color.parseColor("#999999"))
                .intoTextColor();
        subTitle.setTextColor(Color.parseColor("#999999"));
        subTitle.setBackgroundResource(R.drawable.eb_normal_gradient_bg);
        mIsFirst = true;
    }
    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // The selected gradient and white subtitle are applied once per enter: onLeave sets
        // mIsFirst back to true.
        if(mIsFirst){
            mainTitle.getTextColorBuilder()
                    .setTextGradientColors(Color.parseColor("#DB2930"), Color.parseColor("#FBBC81"))
                    .intoTextColor();
            subTitle.setTextColor(Color.WHITE);
            subTitle.setBackgroundResource(R.drawable.eb_select_gradient_bg);
            mIsFirst = false;
        }
    }
    @Override
    public int getContentLeft() {
        // Each content edge is the view's own edge in its parent, e.g. a tab laid out from x=120
        // to x=300 reports 120 and 300 whatever the text width.
        return getLeft();
    }
    @Override
    public int getContentTop() {
        return getTop();
    }
    @Override
    public int getContentRight() {
        return getRight();
    }
    @Override
    public int getContentBottom() {
        return getBottom();
    }
    /**
     * Overload of the view setter: this one only changes the text of the current mainTitle view
     * and keeps its gradient style.
     */
    public void setMainTitle(String text) {
        mainTitle.setText(text);
    }
    public void setSubTitle(String text) {
        subTitle.setText(text);
    }
    public int getSelectedColor() {
        return mSelectedColor;
    }
    public void setSelectedColor(int mSelectedColor) {
        this.mSelectedColor = mSelectedColor;
    }
    public int getNormalColor() {
        return mNormalColor;
    }

    public void setNormalColor(int mNormalColor) {
        this.mNormalColor = mNormalColor;
    }
}
