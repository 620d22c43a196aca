// Stand-in for the net.lucode.hackware.magicindicator library (a modified MagicIndicator, not served by any registry): see README.md.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/** A LinePagerIndicator whose line runs from the start gradient colour on the left to the end one on the right. */
public class GradientLinePagerIndicator extends LinePagerIndicator {

    private int mStartGradientColor;
    private int mEndGradientColor;

    public GradientLinePagerIndicator(Context context) {
        super(context);
    }

    @Override
    protected void preparePaint(Paint paint, RectF line, int position, float positionOffset) {
        paint.setShader(new LinearGradient(line.left, 0, line.right, 0,
                mStartGradientColor, mEndGradientColor, Shader.TileMode.CLAMP));
    }

    public void setStartGradientColor(int startGradientColor) {
        mStartGradientColor = startGradientColor;
        invalidate();
    }

    public void setEndGradientColor(int endGradientColor) {
        mEndGradientColor = endGradientColor;
        invalidate();
    }
}
