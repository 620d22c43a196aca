// Stand-in for the com.hjq.shape library (not served by any registry): see README.md.
package com.hjq.shape.builder;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.hjq.shape.R;

/**
 * A view's rounded background: a solid colour or a gradient, with an optional stroke. It starts
 * from the view's layout attributes (shape_solidColor, shape_startColor/shape_endColor,
 * shape_strokeColor, shape_strokeWidth, shape_radius); setters change it, intoBackground applies it.
 */
public final class ShapeDrawableBuilder {

    private static final GradientDrawable.Orientation[] ORIENTATIONS = {
            GradientDrawable.Orientation.LEFT_RIGHT, GradientDrawable.Orientation.BL_TR,
            GradientDrawable.Orientation.BOTTOM_TOP, GradientDrawable.Orientation.BR_TL,
            GradientDrawable.Orientation.RIGHT_LEFT, GradientDrawable.Orientation.TR_BL,
            GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.Orientation.TL_BR};

    private final View mView;
    private int mSolidColor;
    private int[] mGradientColors;
    private int mAngle;
    private int mStrokeColor;
    private int mStrokeWidth;
    private float mRadius;

    /** Reads the layout attributes and, if there are any, applies them. */
    public ShapeDrawableBuilder(View view, AttributeSet attrs) {
        mView = view;
        TypedArray array = view.getContext().obtainStyledAttributes(attrs, R.styleable.ShapeView);
        mSolidColor = array.getColor(R.styleable.ShapeView_shape_solidColor, Color.TRANSPARENT);
        if (array.hasValue(R.styleable.ShapeView_shape_startColor) && array.hasValue(R.styleable.ShapeView_shape_endColor)) {
            mGradientColors = new int[]{array.getColor(R.styleable.ShapeView_shape_startColor, 0),
                    array.getColor(R.styleable.ShapeView_shape_endColor, 0)};
        }
        mStrokeColor = array.getColor(R.styleable.ShapeView_shape_strokeColor, Color.TRANSPARENT);
        mStrokeWidth = array.getDimensionPixelSize(R.styleable.ShapeView_shape_strokeWidth, 0);
        mRadius = array.getDimension(R.styleable.ShapeView_shape_radius, 0);
        boolean any = array.getIndexCount() > 0;
        array.recycle();
        if (any) {
            intoBackground();
        }
    }

    /** Fills with one colour, replacing any gradient. */
    public ShapeDrawableBuilder setSolidColor(int color) {
        mSolidColor = color;
        mGradientColors = null;
        return this;
    }

    /** Fills with a gradient through the colours, in the direction setAngle gives. */
    public ShapeDrawableBuilder setSolidGradientColors(int... colors) {
        mGradientColors = colors;
        return this;
    }

    /** Gradient direction in degrees, a multiple of 45: 0 runs left to right, 90 bottom to top. */
    public ShapeDrawableBuilder setAngle(int angle) {
        mAngle = angle;
        return this;
    }

    public ShapeDrawableBuilder setStrokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public void intoBackground() {
        GradientDrawable drawable = new GradientDrawable();
        if (mGradientColors != null) {
            drawable.setOrientation(ORIENTATIONS[((mAngle % 360 + 360) % 360) / 45]);
            drawable.setColors(mGradientColors);
        } else {
            drawable.setColor(mSolidColor);
        }
        drawable.setCornerRadius(mRadius);
        if (mStrokeWidth > 0) {
            drawable.setStroke(mStrokeWidth, mStrokeColor);
        }
        mView.setBackground(drawable);
    }
}
