package com.almetor.soubaobao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.almetor.soubaobao.R;

/**
 * ImageView whose height follows its width: height = width * proportion when the proportion
 * attribute is set, otherwise the aspect ratio of its image (or background when it has no image).
 */
public class ProportionImageView extends AppCompatImageView {

    /** Height divided by width; 0 means "use the image's own ratio". */
    private final float mProportion;

    public ProportionImageView(Context context) {
        this(context, null);
    }

    public ProportionImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProportionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ProportionImageView);
        mProportion = array.getFloat(R.styleable.ProportionImageView_proportion, 0f);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        float proportion = mProportion;
        if (proportion <= 0) {
            Drawable drawable = getDrawable() != null ? getDrawable() : getBackground();
            if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                proportion = (float) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
            }
        }
        if (proportion <= 0 || View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(width, Math.round(width * proportion));
    }
}
