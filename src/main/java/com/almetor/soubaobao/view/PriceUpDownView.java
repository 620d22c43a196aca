/*
 * Builds a horizontal LinearLayout in code from a TextView and a private ArrowView child. Both
 * click listeners write the shared mStatus flag, recolour the text and set the arrow state before
 * they notify the optional Callback, so the callback sees the view already updated. ArrowView
 * reads the outer selected colour when it draws. The two public reset methods change the text
 * colour and the arrow state separately.
 */
package com.almetor.soubaobao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.soubaobao.R;

/**
 * Sort control: a text followed by an up/down arrow icon. A tap on the text selects it
 * (Callback.getTvStatus); a tap on the icon switches between the two directions
 * (Callback.getStatus: true = down/descending, false = up/ascending). The first icon tap gives
 * true. setTextNormalColor and setIconNormal put the control back to its unselected look.
 */
public class PriceUpDownView extends LinearLayout {

    public interface Callback {
        /** The text was tapped. */
        void getTvStatus();

        /** The icon was tapped; true is the down (descending) direction. */
        void getStatus(boolean status);
    }

    private final TextView mTextView;
    private final ArrowView mArrowView;
    private int mNormalColor;
    private final int mSelectedColor;
    /**
     * This is false until the first icon tap. A text tap or setIconNormal sets it back to false,
     * so the next icon tap again reports true.
     */
    private boolean mStatus;
    private Callback mCallback;

    public PriceUpDownView(Context context) {
        this(context, null);
    }

    public PriceUpDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PriceUpDownView);
        CharSequence text = array.getText(R.styleable.PriceUpDownView_android_text);
        // The 14sp default is turned into pixels here and later applied with COMPLEX_UNIT_PX, so
        // it is not scaled a second time.
        float textSize = array.getDimension(R.styleable.PriceUpDownView_android_textSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        mNormalColor = array.getColor(R.styleable.PriceUpDownView_upDownNormalColor, Color.parseColor("#333333"));
        mSelectedColor = array.getColor(R.styleable.PriceUpDownView_upDownSelectedColor, Color.parseColor("#DB2930"));
        array.recycle();

        mTextView = new TextView(context);
        mTextView.setText(text);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mTextView.setTextColor(mNormalColor);
        mTextView.setGravity(Gravity.CENTER);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The arrow box is 12 by 16 dp with a 3 dp gap after the text. At density 2.0 that is 24
        // by 32 px with a 6 px margin, truncated by the int casts.
        float density = getResources().getDisplayMetrics().density;
        mArrowView = new ArrowView(context);
        int arrowWidth = (int) (12 * density);
        LayoutParams arrowParams = new LayoutParams(arrowWidth, (int) (16 * density));
        arrowParams.leftMargin = (int) (3 * density);
        addView(mArrowView, arrowParams);

        mTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A text tap clears the direction and greys both triangles, so only the text
                // colour shows the selection.
                mStatus = false;
                mTextView.setTextColor(mSelectedColor);
                mArrowView.setState(ArrowView.NORMAL);
                if (mCallback != null) {
                    mCallback.getTvStatus();
                }
            }
        });
        mArrowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips before drawing and reporting, so taps from false go true (down),
                // false (up), true, and so on.
                mStatus = !mStatus;
                mTextView.setTextColor(mSelectedColor);
                mArrowView.setState(mStatus ? ArrowView.DOWN : ArrowView.UP);
                if (mCallback != null) {
                    mCallback.getStatus(mStatus);
                }
            }
        });
    }

    public void setTextStr(String text) {
        mTextView.setText(text);
    }

    public void setTextNormalColor(int color) {
        mNormalColor = color;
        mTextView.setTextColor(color);
    }

    /**
     * Only the arrow is reset here; the text keeps its colour until setTextNormalColor is called.
     */
    public void setIconNormal() {
        mStatus = false;
        mArrowView.setState(ArrowView.NORMAL);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Two stacked triangles; the one for the active direction takes the selected colour.
     */
    private class ArrowView extends View {

        static final int NORMAL = 0;
        static final int UP = 1;
        static final int DOWN = 2;

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private int mState = NORMAL;

        ArrowView(Context context) {
            super(context);
        }

        void setState(int state) {
            mState = state;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // For a 24 by 32 px box the triangles are 14.4 wide and 9.6 tall, start 4.8 from the
            // left and leave a 3.2 gap around the middle at 16. The upper base lies at y 14.4 with
            // its tip at 4.8; the lower base is at 17.6 with its tip at 27.2.
            float width = getWidth();
            float height = getHeight();
            float triangleWidth = width * 0.6f;
            float triangleHeight = height * 0.3f;
            float left = (width - triangleWidth) / 2;
            float gap = height * 0.1f;
            float middle = height / 2;

            // One Path is reused for both triangles, so it must be reset before each one.
            mPath.reset();
            mPath.moveTo(left, middle - gap / 2);
            mPath.lineTo(left + triangleWidth, middle - gap / 2);
            mPath.lineTo(width / 2, middle - gap / 2 - triangleHeight);
            mPath.close();
            // mSelectedColor belongs to the enclosing PriceUpDownView, which is why ArrowView is
            // an inner class; an inactive triangle uses a fixed grey.
            mPaint.setColor(mState == UP ? mSelectedColor : Color.parseColor("#999999"));
            canvas.drawPath(mPath, mPaint);

            mPath.reset();
            mPath.moveTo(left, middle + gap / 2);
            mPath.lineTo(left + triangleWidth, middle + gap / 2);
            mPath.lineTo(width / 2, middle + gap / 2 + triangleHeight);
            mPath.close();
            mPaint.setColor(mState == DOWN ? mSelectedColor : Color.parseColor("#999999"));
            canvas.drawPath(mPath, mPaint);
        }
    }
}
