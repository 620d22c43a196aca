// Stand-in for the com.scwang.wave library (MultiWaveHeader, not served by any registry): see README.md.
package com.scwang.wave;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Draws two translucent white waves along its bottom edge that roll sideways until stop() is called
 * or the view leaves the window.
 */
public class MultiWaveHeader extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mWaveHeight;
    private float mPhase;
    private ValueAnimator mAnimator;
    private boolean mStopped;

    public MultiWaveHeader(Context context) {
        this(context, null);
    }

    public MultiWaveHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWaveHeight = 12 * context.getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.FILL);
    }

    /** Stops the waves where they are; they no longer move. */
    public void stop() {
        mStopped = true;
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mStopped && mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
            mAnimator.setDuration(4000);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mPhase = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The back wave is one and a half lengths across the view, the front one a single length,
        // and they roll in opposite directions.
        drawWave(canvas, 1.5f, -mPhase, 0x44FFFFFF);
        drawWave(canvas, 1f, mPhase, 0x88FFFFFF);
    }

    /** Fills the area under a sine wave centred one wave height above the bottom edge. */
    private void drawWave(Canvas canvas, float wavesAcross, float phase, int color) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float baseline = height - mWaveHeight;
        mPath.reset();
        mPath.moveTo(0, height);
        for (int x = 0; x <= width; x += 4) {
            double angle = 2 * Math.PI * wavesAcross * x / width + phase;
            mPath.lineTo(x, (float) (baseline + mWaveHeight / 2 * Math.sin(angle)));
        }
        mPath.lineTo(width, height);
        mPath.close();
        mPaint.setColor(color);
        canvas.drawPath(mPath, mPaint);
    }
}
