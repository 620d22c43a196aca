// Stand-in for the com.hjq.bar library (not served by any registry): see README.md.
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A bar with a left part (text and/or icon, usually "back"), a centred title and a right part.
 * Layout attributes: title, leftTitle, rightTitle, leftIcon, rightIcon, titleColor.
 */
public class TitleBar extends ViewGroup implements View.OnClickListener {

    private static ITitleBarStyle sDefaultStyle = new ITitleBarStyle() {
    };

    private final ITitleBarStyle mStyle;
    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private OnTitleBarListener mListener;

    public static void setDefaultStyle(ITitleBarStyle style) {
        sDefaultStyle = style;
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The style is taken once, when the bar is built, so a later setDefaultStyle call changes
        // only bars created after it.
        mStyle = sDefaultStyle;
        mLeftView = addPart(context, mStyle.getChildTitleColor(context), mStyle.getChildTitleSize(context));
        mTitleView = addPart(context, mStyle.getTitleColor(context), mStyle.getTitleSize(context));
        mRightView = addPart(context, mStyle.getChildTitleColor(context), mStyle.getChildTitleSize(context));

        // Only these six attributes are read here. The library also honours others, such as
        // barStyle and lineVisible, and can draw a divider line under the bar, which this stub
        // never does.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        mTitleView.setText(array.getText(R.styleable.TitleBar_title));
        mLeftView.setText(array.getText(R.styleable.TitleBar_leftTitle));
        mRightView.setText(array.getText(R.styleable.TitleBar_rightTitle));
        Drawable leftIcon = array.hasValue(R.styleable.TitleBar_leftIcon)
                ? array.getDrawable(R.styleable.TitleBar_leftIcon) : mStyle.getBackButtonDrawable(context);
        mLeftView.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, null, null);
        mRightView.setCompoundDrawablesWithIntrinsicBounds(null, null, array.getDrawable(R.styleable.TitleBar_rightIcon), null);
        if (array.hasValue(R.styleable.TitleBar_titleColor)) {
            mTitleView.setTextColor(array.getColor(R.styleable.TitleBar_titleColor, 0));
        }
        array.recycle();

        if (getBackground() == null) {
            setBackground(mStyle.getTitleBarBackground(context));
        }
        updateSides();
    }

    private TextView addPart(Context context, int color, float size) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine();
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        view.setOnClickListener(this);
        addView(view);
        return view;
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
    }

    /** Side parts with neither text nor icon are hidden; shown ones get room to tap. */
    private void updateSides() {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (TextView view : new TextView[]{mLeftView, mRightView}) {
            boolean empty = TextUtils.isEmpty(view.getText())
                    && view.getCompoundDrawables()[0] == null && view.getCompoundDrawables()[2] == null;
            view.setVisibility(empty ? GONE : VISIBLE);
            view.setPadding(padding, 0, padding, 0);
            view.setCompoundDrawablePadding(padding / 2);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : getPaddingTop() + getPaddingBottom() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        mStyle.getTitleBarHeight(getContext()), getResources().getDisplayMetrics());
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
        int sideWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth / 3, MeasureSpec.AT_MOST);
        mLeftView.measure(sideWidthSpec, childHeightSpec);
        mRightView.measure(sideWidthSpec, childHeightSpec);
        // The title stays centred on the bar, so it keeps clear of the wider side on both sides.
        int side = Math.max(width(mLeftView), width(mRightView));
        mTitleView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, contentWidth - 2 * side), MeasureSpec.EXACTLY), childHeightSpec);
        setMeasuredDimension(width, height);
    }

    private static int width(View view) {
        return view.getVisibility() == GONE ? 0 : view.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        int left = getPaddingLeft();
        int right = r - l - getPaddingRight();
        mLeftView.layout(left, top, left + mLeftView.getMeasuredWidth(), bottom);
        mRightView.layout(right - mRightView.getMeasuredWidth(), top, right, bottom);
        int titleLeft = left + (right - left - mTitleView.getMeasuredWidth()) / 2;
        mTitleView.layout(titleLeft, top, titleLeft + mTitleView.getMeasuredWidth(), bottom);
    }

    @Override
    public void onClick(View view) {
        if (mListener == null) {
            return;
        }
        if (view == mLeftView) {
            mListener.onLeftClick(view);
        } else if (view == mTitleView) {
            mListener.onTitleClick(view);
        } else if (view == mRightView) {
            mListener.onRightClick(view);
        }
    }
}
