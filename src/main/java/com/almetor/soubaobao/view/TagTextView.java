/*
 * Builds styled text in which each tag is covered by a TagSpan, a ReplacementSpan that measures
 * and paints the tag itself as a small rounded box. The tag colours and text size are read once
 * from attributes in the constructor and shared by every span. Each call to setContentAndTag
 * replaces the whole text.
 */
package com.almetor.soubaobao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.almetor.soubaobao.R;

import java.util.List;

/**
 * TextView that shows a row of small rounded tags in front of its content, e.g. "[收件点] address".
 */
public class TagTextView extends AppCompatTextView {

    private final int mTagTextColor;
    private final int mTagBackgroundColor;
    private final float mTagTextSize;

    public TagTextView(Context context) {
        this(context, null);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TagTextView);
        mTagTextColor = array.getColor(R.styleable.TagTextView_tagTextColor, Color.WHITE);
        mTagBackgroundColor = array.getColor(R.styleable.TagTextView_tagBackgroundColor, Color.parseColor("#DB2930"));
        mTagTextSize = array.getDimension(R.styleable.TagTextView_tagTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        array.recycle();
    }

    /**
     * Shows the tags (empty ones are skipped) and then the content.
     */
    public void setContentAndTag(String content, List<String> tags) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A null list or null content just leaves that part out; with both null the view shows
        // empty text.
        if (tags != null) {
            for (String tag : tags) {
                if (TextUtils.isEmpty(tag)) {
                    continue;
                }
                int start = builder.length();
                builder.append(tag);
                // The span covers only the tag, and exclusive edges keep text added next to it out
                // of the span. The space after it stays ordinary text and gives the gap between
                // boxes at the line's normal size.
                builder.setSpan(new TagSpan(), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(" ");
            }
        }
        if (content != null) {
            builder.append(content);
        }
        setText(builder);
    }

    /**
     * Draws its text small, on a rounded background, centred on the line.
     */
    private class TagSpan extends ReplacementSpan {

        /**
         * Four dp, for example 8 px at density 2.0, is used on each side of the text and as the
         * corner radius; half of it is added to the box height.
         */
        private final float mPadding = getResources().getDisplayMetrics().density * 4;
        private final RectF mRect = new RectF();

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // The paint is shared with the rest of the line, so its size is switched only for the
            // measurement and then put back. fm is left alone, so the line keeps the height of the
            // normal text.
            float oldSize = paint.getTextSize();
            paint.setTextSize(mTagTextSize);
            float width = paint.measureText(text, start, end) + mPadding * 2;
            paint.setTextSize(oldSize);
            return Math.round(width);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, @NonNull Paint paint) {
            int oldColor = paint.getColor();
            float oldSize = paint.getTextSize();

            Paint.FontMetrics lineMetrics = paint.getFontMetrics();
            // Ascent is negative, so this is the middle of the normal glyphs: with y 40, ascent
            // -28 and descent 8 the centre is 30.
            float lineCenter = y + (lineMetrics.ascent + lineMetrics.descent) / 2;

            paint.setTextSize(mTagTextSize);
            Paint.FontMetrics tagMetrics = paint.getFontMetrics();
            // With tag ascent -20, descent 5 and padding 8 the box is 29 tall, from 15.5 to 44.5.
            // The baseline below comes out at 37.5, which centres the small text in the box.
            float tagHeight = tagMetrics.descent - tagMetrics.ascent + mPadding / 2;
            float width = paint.measureText(text, start, end) + mPadding * 2;
            mRect.set(x, lineCenter - tagHeight / 2, x + width, lineCenter + tagHeight / 2);

            paint.setColor(mTagBackgroundColor);
            canvas.drawRoundRect(mRect, mPadding, mPadding, paint);

            paint.setColor(mTagTextColor);
            float baseline = lineCenter - (tagMetrics.ascent + tagMetrics.descent) / 2;
            canvas.drawText(text, start, end, x + mPadding, baseline, paint);

            // Colour and size are restored because the same paint draws the text after the span.
            paint.setColor(oldColor);
            paint.setTextSize(oldSize);
        }
    }
}
