package com.almetor.soubaobao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.almetor.soubaobao.R;

/**
 * Button for sending a verification code. A click starts counting down the seconds in its text
 * (the click listener runs after that, and may call resetState to cancel the countdown); at 0 the
 * original text comes back and the button can be clicked again.
 */
public class CountdownView extends AppCompatTextView implements Runnable {

    /** Length of the countdown in seconds. */
    private int mTotalSecond;
    /** Seconds left while counting. */
    private int mCurrentSecond;
    /** Text shown when not counting. */
    private CharSequence mRecordText;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CountdownView);
        mTotalSecond = array.getInt(R.styleable.CountdownView_countdownTotalSecond, 60);
        array.recycle();
    }

    @Override
    public boolean performClick() {
        start();
        return super.performClick();
    }

    /**
     * Starts counting down from the total seconds.
     */
    private void start() {
        removeCallbacks(this);
        mRecordText = getText();
        setEnabled(false);
        mCurrentSecond = mTotalSecond;
        post(this);
    }

    /**
     * Stops the countdown and shows the original text again.
     */
    public void resetState() {
        removeCallbacks(this);
        if (mRecordText != null) {
            setText(mRecordText);
            mRecordText = null;
        }
        setEnabled(true);
    }

    @Override
    public void run() {
        if (mCurrentSecond == 0) {
            resetState();
        } else {
            setText(getResources().getString(R.string.countdown_view_text, mCurrentSecond));
            mCurrentSecond--;
            postDelayed(this, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        resetState();
        super.onDetachedFromWindow();
    }
}
