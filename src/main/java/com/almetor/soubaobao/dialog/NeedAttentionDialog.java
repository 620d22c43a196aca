/*
 * Builds a centred dialog that shows a scrollable notice text with a single acknowledge button.
 * Unlike the other dialogs here, a press does not close it: the press is only passed on to
 * OnListener.onCancel, which has to close the dialog itself.
 */
package com.almetor.soubaobao.dialog;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.almetor.soubaobao.R;
import com.almetor.soubaobao.aop.SingleClick;
import com.sr.sumailbase.BaseDialog;

public final class NeedAttentionDialog {

    /**
     * Shows the recharge notice the server sends; its one button is forwarded to OnListener.
     */
    public static final class Builder extends BaseDialog.Builder<Builder> {

        private OnListener mListener;
        private TextView message;
        private TextView know;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_need_attention);
            setAnimStyle(BaseDialog.ANIM_IOS);
            setGravity(Gravity.CENTER);
            message = findViewById(R.id.tv_need_attention_message);
            // A long notice scrolls inside its height limit.
            message.setMovementMethod(new ScrollingMovementMethod());
            know = findViewById(R.id.tv_need_attention_know);
            // The only view whose clicks this builder handles.
            know.setOnClickListener(this);
        }

        public Builder setMessage(CharSequence text) {
            message.setText(text);
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            // The dialog is not dismissed here: the callback closes it.
            if (v.getId() == R.id.tv_need_attention_know) {
                // With no listener set, the press does nothing and the dialog stays open.
                if (mListener == null) {
                    return;
                }
                // The acknowledge button is reported as onCancel, the interface's only method.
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
         * 点击我知道了
         */
        void onCancel(BaseDialog dialog);
    }
}
