// Stand-in for the net.lucode.hackware.magicindicator library (a modified MagicIndicator, not served by any registry): see README.md.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Arrays;
import java.util.List;

/**
 * A rounded line along the bottom under the selected title. While the pager scrolls, its left end
 * moves to the next title along the start interpolator and its right end along the end one.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line has the set width, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    /**
     * Only two modes exist in this stub, and any mode other than MODE_EXACTLY draws as
     * MODE_MATCH_EDGE; the library's LinePagerIndicator also has MODE_WRAP_CONTENT (1), and its
     * setMode throws IllegalArgumentException for any other value.
     */
    private int mMode = MODE_MATCH_EDGE;
    private float mLineHeight;
    private float mLineWidth;
    private float mRoundRadius;
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Interpolator mEndInterpolator = new LinearInterpolator();
    private List<Integer> mColors;
    private List<View> mTitleViews;
    private int mPosition;
    private float mPositionOffset;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = UIUtil.dip2px(context, 3);
        mLineWidth = UIUtil.dip2px(context, 10);
    }

    @Override
    public void setTitleViews(List<View> titleViews) {
        mTitleViews = titleViews;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTitleViews == null || mTitleViews.isEmpty()) {
            return;
        }
        int last = mTitleViews.size() - 1;
        View current = mTitleViews.get(Math.min(mPosition, last));
        View next = mTitleViews.get(Math.min(mPosition + 1, last));
        float currentLeft = lineLeft(current);
        float nextLeft = lineLeft(next);
        float currentRight = lineRight(current);
        float nextRight = lineRight(next);
        mLineRect.set(
                currentLeft + (nextLeft - currentLeft) * mStartInterpolator.getInterpolation(mPositionOffset),
                getHeight() - mLineHeight,
                currentRight + (nextRight - currentRight) * mEndInterpolator.getInterpolation(mPositionOffset),
                getHeight());
        preparePaint(mPaint, mLineRect, mPosition, mPositionOffset);
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }

    private float lineLeft(View title) {
        if (mMode == MODE_EXACTLY) {
            return (title.getLeft() + title.getRight()) / 2f - mLineWidth / 2f;
        }
        return title.getLeft();
    }

    private float lineRight(View title) {
        if (mMode == MODE_EXACTLY) {
            return (title.getLeft() + title.getRight()) / 2f + mLineWidth / 2f;
        }
        return title.getRight();
    }

    /** Sets the paint for the line: the colour of the title's place in the colour list, faded to the next. */
    protected void preparePaint(Paint paint, RectF line, int position, float positionOffset) {
        if (mColors != null && !mColors.isEmpty()) {
            int color = mColors.get(position % mColors.size());
            int nextColor = mColors.get((position + 1) % mColors.size());
            paint.setColor(ArgbEvaluatorHolder.eval(positionOffset, color, nextColor));
        }
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    /**
     * A null interpolator is kept as it is here and fails once the line is drawn, whereas the
     * library's LinePagerIndicator puts a LinearInterpolator in its place.
     */
    public void setStartInterpolator(Interpolator startInterpolator) {
        mStartInterpolator = startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        mEndInterpolator = endInterpolator;
    }

    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
        invalidate();
    }
}
