/*
 * Builds a centred dialog with an optional title, a message, a confirm button and an optional
 * cancel button. The setters both fill the text and hide the parts left empty. A button press
 * closes the dialog first and is then passed to OnListener, and with no listener set the press
 * only closes it.
 */
package com.almetor.soubaobao.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.almetor.soubaobao.R;
import com.almetor.soubaobao.aop.SingleClick;
import com.sr.sumailbase.BaseDialog;

public final class MessageDialog {

    /**
     * A message with confirm and cancel buttons. Either button closes the dialog and is then
     * forwarded to OnListener.
     */
    public static final class Builder extends BaseDialog.Builder<Builder> {

        private OnListener mListener;
        private TextView title;
        private TextView message;
        private TextView cancel;
        private View line;
        private TextView confirm;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_message);
            // Opens with the ANIM_IOS animation style of BaseDialog.
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);
            title = findViewById(R.id.tv_message_title);
            message = findViewById(R.id.tv_message_message);
            cancel = findViewById(R.id.tv_message_cancel);
            cancel.setOnClickListener(this);
            line = findViewById(R.id.v_message_line);
            confirm = findViewById(R.id.tv_message_confirm);
            confirm.setOnClickListener(this);
        }

        /**
         * 标题可以不用填写: no title or an empty one hides it.
         */
        public Builder setTitle(CharSequence text) {
            title.setText(text);
            // TextUtils.isEmpty treats null and "" alike, so both hide the title.
            title.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setMessage(CharSequence text) {
            message.setText(text);
            return this;
        }

        public Builder setConfirm(CharSequence text) {
            confirm.setText(text);
            return this;
        }

        /**
         * 设置 null 表示不显示取消按钮
         */
        public Builder setCancel(CharSequence text) {
            cancel.setText(text);
            // An empty string hides the button as null does. The divider line is shown or hidden
            // with it, so no line is left over when there is only a confirm button.
            int visibility = TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE;
            cancel.setVisibility(visibility);
            line.setVisibility(visibility);
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            // The dialog closes on either button before the listener is called.
            getDialog().dismiss();
            if (mListener == null) {
                return;
            }
            int viewId = v.getId();
            // Only the two buttons are told apart, and any other view is ignored after the close.
            if (viewId == R.id.tv_message_confirm) {
                mListener.onConfirm(getDialog());
            } else if (viewId == R.id.tv_message_cancel) {
                mListener.onCancel(getDialog());
            }
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }
    }

    public interface OnListener {

        /**
         * 点击确定
         */
        void onConfirm(BaseDialog dialog);

        /**
         * 点击取消
         */
        void onCancel(BaseDialog dialog);
    }
}
