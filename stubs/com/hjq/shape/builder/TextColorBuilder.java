// Stand-in for the com.hjq.shape library (not served by any registry): see README.md.
package com.hjq.shape.builder;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.Layout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Paints a TextView's text with a gradient across the text itself.
 */
public final class TextColorBuilder {

    private final TextView mView;
    private int[] mGradientColors;
    private int mOrientation = LinearLayout.HORIZONTAL;
    private int[] mAppliedColors;
    private int mAppliedOrientation;

    public TextColorBuilder(TextView view) {
        mView = view;
    }

    public TextColorBuilder setTextGradientColors(int... colors) {
        mGradientColors = colors;
        return this;
    }

    /** LinearLayout.HORIZONTAL (left to right, the default) or LinearLayout.VERTICAL (top to bottom). */
    public TextColorBuilder setTextGradientOrientation(int orientation) {
        mOrientation = orientation;
        return this;
    }

    public void intoTextColor() {
        mAppliedColors = mGradientColors;
        mAppliedOrientation = mOrientation;
        mView.invalidate();
    }

    /** The text's shader for the view's current layout; the view sets it before drawing. */
    public Shader buildShader() {
        Layout layout = mView.getLayout();
        if (mAppliedColors == null || layout == null) {
            return null;
        }
        if (mAppliedOrientation == LinearLayout.VERTICAL) {
            float top = mView.getTotalPaddingTop();
            return new LinearGradient(0, top, 0, top + layout.getHeight(), mAppliedColors, null, Shader.TileMode.CLAMP);
        }
        float left = Float.MAX_VALUE;
        float right = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            left = Math.min(left, layout.getLineLeft(i));
            right = Math.max(right, layout.getLineRight(i));
        }
        left += mView.getCompoundPaddingLeft();
        right += mView.getCompoundPaddingLeft();
        return new LinearGradient(left, 0, Math.max(right, left + 1), 0, mAppliedColors, null, Shader.TileMode.CLAMP);
    }
}
