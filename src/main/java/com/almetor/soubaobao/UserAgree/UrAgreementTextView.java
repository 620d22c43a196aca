package com.almetor.soubaobao.UserAgree;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.almetor.soubaobao.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Agreement line with a check box in front, e.g. "○ 我已阅读并同意《用户协议》和《隐私协议》".
 * Tapping the check box or the plain text toggles agreement; tapping a 《…》 link reports that
 * link. Every tap is reported with the current agreement state.
 */
public class UrAgreementTextView extends AppCompatTextView {

    /** Tag reported when the check box or plain text was tapped. */
    private static final String TAG_CHECK = "check";
    /** Tag reported when a 《…》 link was tapped. */
    private static final String TAG_LINK = "link";

    private static final Pattern LINK_PATTERN = Pattern.compile("《[^》]*》");

    public interface OnAgreementClickListener {
        /**
         * @param tag       "check" for the check box or plain text, "link" for a link
         * @param clickText the tapped link text including its brackets, or the whole agreement
         *                  text for a check box tap
         * @param isCheck   whether the user agrees
         */
        void clickListener(String tag, String clickText, boolean isCheck);
    }

    private final String mAgreementText;
    private final int mAccentColor;
    private boolean mChecked;
    private OnAgreementClickListener mListener;

    public UrAgreementTextView(Context context) {
        this(context, null);
    }

    public UrAgreementTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public UrAgreementTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CharSequence text = getText();
        mAgreementText = TextUtils.isEmpty(text)
                ? getResources().getString(R.string.agreement_text_view_text) : text.toString();
        mAccentColor = Color.parseColor("#DB2930");
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
        render();
    }

    public void setAgreementClickListener(OnAgreementClickListener listener) {
        mListener = listener;
    }

    /** Builds the check box and the text with their click areas. */
    private void render() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(" ");
        builder.setSpan(new ImageSpan(createCheckDrawable(), ImageSpan.ALIGN_BASELINE), 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" ");
        int textStart = builder.length();
        builder.append(mAgreementText);

        Matcher matcher = LINK_PATTERN.matcher(mAgreementText);
        int plainStart = 0;
        while (matcher.find()) {
            setCheckSpan(builder, textStart + plainStart, textStart + matcher.start());
            final String link = matcher.group();
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (mListener != null) {
                        mListener.clickListener(TAG_LINK, link, mChecked);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint paint) {
                    paint.setColor(mAccentColor);
                    paint.setUnderlineText(false);
                }
            }, textStart + matcher.start(), textStart + matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            plainStart = matcher.end();
        }
        setCheckSpan(builder, textStart + plainStart, builder.length());
        setCheckSpan(builder, 0, textStart);
        setText(builder);
    }

    /** The given range toggles agreement when tapped. */
    private void setCheckSpan(SpannableStringBuilder builder, int start, int end) {
        if (start >= end) {
            return;
        }
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                mChecked = !mChecked;
                render();
                if (mListener != null) {
                    mListener.clickListener(TAG_CHECK, mAgreementText, mChecked);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint paint) {
                paint.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** A circle: outlined when not agreed, filled when agreed. */
    private GradientDrawable createCheckDrawable() {
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (getTextSize() * 0.9f);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        if (mChecked) {
            drawable.setColor(mAccentColor);
        } else {
            drawable.setColor(Color.TRANSPARENT);
            drawable.setStroke(Math.max(1, (int) density), Color.parseColor("#999999"));
        }
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }
}
