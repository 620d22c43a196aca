/*
 * Builds a centred consent dialog whose message carries two tappable spans. The constructor
 * inflates the layout, builds the linked message, enables link taps and routes both buttons to
 * onClick. Button taps and link taps all look up the listener stored by setListener at the moment
 * of the tap, so the order of constructing and setting the listener does not matter.
 */
package com.almetor.soubaobao.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.almetor.soubaobao.R;
import com.almetor.soubaobao.aop.SingleClick;
import com.sr.sumailbase.BaseDialog;

public final class UserAgreeDialog {

    /**
     * Asks the user to accept the user agreement and the privacy policy; the two names in the
     * message are links, each forwarded to OnListener.
     */
    public static final class Builder extends BaseDialog.Builder<Builder> {

        private OnListener mListener;
        private TextView title;
        private TextView message;
        private TextView cancel;
        private TextView confirm;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_user_agree);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);
            title = findViewById(R.id.tv_user_agree_title);
            message = findViewById(R.id.tv_user_agree_message);
            // The message is built here, before setListener can have run; that is why the spans
            // read mListener when tapped instead of capturing it.
            message.setText(getAgreeMessage(context));
            // Lets the links in the message take taps.
            message.setMovementMethod(LinkMovementMethod.getInstance());
            cancel = findViewById(R.id.tv_user_agree_cancel);
            cancel.setOnClickListener(this);
            confirm = findViewById(R.id.tv_user_agree_confirm);
            confirm.setOnClickListener(this);
        }

        /**
         * The message with 《用户协议》 and 《隐私政策》 made into links.
         */
        private SpannableString getAgreeMessage(Context context) {
            String text = context.getString(R.string.dialog_user_agree_message);
            SpannableString spannable = new SpannableString(text);
            String userAgree = context.getString(R.string.dialog_user_agree_link);
            // indexOf finds the first occurrence only, so repeated link text is linked once; the
            // link text must appear in the message, because a start of -1 makes setSpan throw
            // IndexOutOfBoundsException.
            int userAgreeStart = text.indexOf(userAgree);
            // The span runs from start to start plus length, end exclusive: a link at index 4 that
            // is 6 characters long covers indices 4 to 9.
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (mListener == null) {
                        return;
                    }
                    mListener.onUserAgree();
                }
            }, userAgreeStart, userAgreeStart + userAgree.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            String privacy = context.getString(R.string.dialog_privacy_link);
            // Found the same way as the user-agreement link and under the same rule; the two links
            // may sit in either order in the message.
            int privacyStart = text.indexOf(privacy);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (mListener == null) {
                        return;
                    }
                    mListener.onPrivacy();
                }
            }, privacyStart, privacyStart + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        }

        public Builder setTitle(CharSequence text) {
            title.setText(text);
            return this;
        }

        public Builder setConfirm(CharSequence text) {
            confirm.setText(text);
            return this;
        }

        public Builder setCancel(CharSequence text) {
            cancel.setText(text);
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            // The dialog is not dismissed here: each callback closes it.
            if (mListener == null) {
                // With no listener a button tap does nothing and the dialog stays open.
                return;
            }
            int viewId = v.getId();
            if (viewId == R.id.tv_user_agree_confirm) {
                mListener.onConfirm(getDialog());
            } else if (viewId == R.id.tv_user_agree_cancel) {
                mListener.onCancel(getDialog());
            }
        }

        public Builder setListener(OnListener listener) {
            // Can be called after construction; both buttons and both links read this field on
            // every tap.
            mListener = listener;
            return this;
        }
    }

    public interface OnListener {

        /**
         * 点击同意
         */
        void onConfirm(BaseDialog dialog);

        /**
         * 点击不同意
         */
        void onCancel(BaseDialog dialog);

        /**
         * 点击《用户协议》
         */
        void onUserAgree();

        /**
         * 点击《隐私政策》
         */
        void onPrivacy();
    }
}
