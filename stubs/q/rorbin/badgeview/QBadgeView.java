// Stand-in for the q.rorbin.badgeview library (BadgeView, not served by any registry): see README.md.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a red rounded badge with a white number over its target view (in the target's overlay).
 * Once a drag listener is set, the badge can be dragged; let go far enough away, it is cleared.
 */
public class QBadgeView extends Drawable implements Badge {

    private final DisplayMetrics mDisplayMetrics;
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBadgeRect = new RectF();
    private View mTarget;
    private int mBadgeNumber;
    private int mGravity = Gravity.END | Gravity.TOP;
    private OnDragStateChangedListener mDragListener;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private float mDragX;
    private float mDragY;

    public QBadgeView(Context context) {
        mDisplayMetrics = context.getResources().getDisplayMetrics();
        mBackgroundPaint.setColor(0xFFE84E40);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, mDisplayMetrics));
    }

    /** Shows this badge over the target view. */
    public Badge bindTarget(View target) {
        // This stub is a Drawable in the target's overlay, unlike BadgeView's QBadgeView, which is
        // a View placed in a container together with its target. It also takes the target's single
        // touch listener, so any touch listener already set on the target is replaced.
        if (mTarget != null) {
            mTarget.getOverlay().remove(this);
            mTarget.setOnTouchListener(null);
        }
        mTarget = target;
        setBounds(0, 0, target.getWidth(), target.getHeight());
        target.getOverlay().add(this);
        target.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (v == mTarget) {
                    setBounds(0, 0, right - left, bottom - top);
                }
            }
        });
        target.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTargetTouch(event);
            }
        });
        return this;
    }

    @Override
    public void setBadgeNumber(int badgeNumber) {
        mBadgeNumber = badgeNumber;
        invalidateSelf();
    }

    @Override
    public void setBadgeGravity(int gravity) {
        mGravity = gravity;
        invalidateSelf();
    }

    @Override
    public void setBadgeTextSize(float size, boolean isSpValue) {
        mTextPaint.setTextSize(isSpValue
                ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, mDisplayMetrics) : size);
        invalidateSelf();
    }

    @Override
    public void setOnDragStateChangedListener(OnDragStateChangedListener listener) {
        mDragListener = listener;
    }

    private String getBadgeText() {
        return mBadgeNumber > 99 ? "99+" : String.valueOf(mBadgeNumber);
    }

    /** Places the badge rectangle on the target by the gravity, then moves it by the drag. */
    private void computeBadgeRect() {
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float padding = 4 * mDisplayMetrics.density;
        float height = metrics.descent - metrics.ascent + padding;
        float width = Math.max(height, mTextPaint.measureText(getBadgeText()) + 2 * padding);
        Rect outRect = new Rect();
        int layoutDirection = mTarget == null ? View.LAYOUT_DIRECTION_LTR : mTarget.getLayoutDirection();
        Gravity.apply(mGravity, (int) width, (int) height, getBounds(), outRect, layoutDirection);
        mBadgeRect.set(outRect);
        mBadgeRect.offset(mDragX, mDragY);
    }

    @Override
    public void draw(Canvas canvas) {
        // A negative number hides the badge in this stub, whereas BadgeView draws a dot without a
        // number for it.
        if (mBadgeNumber <= 0) {
            return;
        }
        computeBadgeRect();
        float radius = mBadgeRect.height() / 2;
        canvas.drawRoundRect(mBadgeRect, radius, radius, mBackgroundPaint);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float baseline = mBadgeRect.centerY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(getBadgeText(), mBadgeRect.centerX(), baseline, mTextPaint);
    }

    private boolean onTargetTouch(MotionEvent event) {
        if (mDragListener == null || mBadgeNumber <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                computeBadgeRect();
                if (!mBadgeRect.contains(event.getX(), event.getY())) {
                    return false;
                }
                mDragging = true;
                mDownX = event.getX();
                mDownY = event.getY();
                if (mTarget.getParent() != null) {
                    mTarget.getParent().requestDisallowInterceptTouchEvent(true);
                }
                mDragListener.onDragStateChanged(OnDragStateChangedListener.STATE_START, this, mTarget);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    return false;
                }
                mDragX = event.getX() - mDownX;
                mDragY = event.getY() - mDownY;
                invalidateSelf();
                mDragListener.onDragStateChanged(OnDragStateChangedListener.STATE_DRAGGING, this, mTarget);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) {
                    return false;
                }
                mDragging = false;
                // Let go more than three badge heights away, the badge is cleared.
                boolean away = Math.hypot(mDragX, mDragY) > 3 * mBadgeRect.height();
                mDragX = 0;
                mDragY = 0;
                if (away && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    mBadgeNumber = 0;
                    mDragListener.onDragStateChanged(OnDragStateChangedListener.STATE_SUCCEED, this, mTarget);
                } else {
                    mDragListener.onDragStateChanged(OnDragStateChangedListener.STATE_CANCELED, this, mTarget);
                }
                invalidateSelf();
                return true;
            default:
                return mDragging;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mBackgroundPaint.setAlpha(alpha);
        mTextPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBackgroundPaint.setColorFilter(colorFilter);
        mTextPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
